// Stand-in for MoEngage push's Evaluator: opens a link in the device's browser.
package com.moengage.pushbase.internal

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object Evaluator {

    /** Starts a VIEW intent for [url]; returns false when the url is blank or no app can open it. */
    @JvmStatic
    fun tryBrowser(context: Context, url: String): Boolean {
        if (url.isBlank()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
