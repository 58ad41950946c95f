package com.tordanor.android.base_ui.common.helpers

import android.net.Uri

/**
 * Image URLs are asked of the image server at the size they are shown, so the server scales them
 * and the app decodes no more pixels than it draws.
 */
object GlideHelper {
    fun formUrlByViewSize(viewHeight: Int, viewWidth: Int, url: String): String {
        if (url.isEmpty() || viewHeight <= 0 || viewWidth <= 0) return url
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("width", viewWidth.toString())
            .appendQueryParameter("height", viewHeight.toString())
            .build()
            .toString()
    }
}
