package com.tordanor.android.base_ui.qa

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ScrollView
import android.widget.TextView

/** On-screen QA log over the player: each line in its event's colour, newest at the bottom. */
class QALogView(context: Context) : ScrollView(context) {

    private val text = TextView(context).also { addView(it) }

    fun addLog(msg: String, color: Int?) {
        val line = SpannableString(msg + "\n")
        line.setSpan(ForegroundColorSpan(color ?: Color.WHITE), 0, line.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.append(line)
        post { fullScroll(FOCUS_DOWN) }
    }
}
