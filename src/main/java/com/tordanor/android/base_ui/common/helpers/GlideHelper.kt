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

    /** Channel logos are asked at this square size (pixels) when the caller has no view size. */
    private const val DEFAULT_LOGO_SIZE_PX = 200

    /** The URL of a logo at the default logo size. */
    fun getUrlForSize(url: String): String = formUrlByViewSize(DEFAULT_LOGO_SIZE_PX, DEFAULT_LOGO_SIZE_PX, url)
}
