package com.tordanor.media_ui.players.exo_media3

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The Activity behind this context, unwrapping ContextWrappers; null when there is none. */
fun Context.getActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
