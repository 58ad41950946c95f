package com.tordanor.android.base_ui.compose.stb.coil

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes

/**
 * What an image component shows: a URL, a drawable, or a drawable resource. The first one set is
 * the image's source; an empty URL counts as none.
 */
data class LogoUrlDto(
    val logoUrl: String? = null,
    val drawable: Drawable? = null,
    @DrawableRes val drawableRes: Int? = null,
) {
    constructor(drawable: Drawable) : this(null, drawable, null)

    constructor(@DrawableRes drawableRes: Int) : this(null, null, drawableRes)

    val data: Any? get() = logoUrl?.takeIf { it.isNotEmpty() } ?: drawable ?: drawableRes
}
