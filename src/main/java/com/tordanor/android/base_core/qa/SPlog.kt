package com.tordanor.android.base_core.qa

import android.util.Log

/** The app's log: debug and error lines under a tag. */
object SPlog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
