package com.tordanor.android.base_core.qa

import android.content.Context
import android.widget.Toast

/** Short on-screen messages for QA builds. */
class SPToast(private val context: Context) {
    fun show(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
