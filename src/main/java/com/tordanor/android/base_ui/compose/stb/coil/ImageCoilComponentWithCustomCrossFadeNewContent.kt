/*
 * Replays _Calls.ImageCoilComponentWithCustomCrossFadeNew with captured arguments. It passes the
 * Composer it is given, the stored flags with bit 0 set through the common updateChangedFlags, and
 * the default mask.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import coil.util._Calls

/**
 * errorDrawableId is a plain Int forwarded as it is, and isNeedOverlay and isNeedUseMaxSize are
 * independent switches passed before it.
 */
class ImageCoilComponentWithCustomCrossFadeNewContent(
    private val modifier: Modifier,
    private val logoUrl: LogoUrlDto?,
    private val scaleType: ContentScale,
    private val colorFilter: ColorFilter?,
    private val isNeedUseMaxSize: Boolean,
    private val isNeedOverlay: Boolean,
    private val errorDrawableId: Int,
    private val changedFlags: Int,
    private val defaultMask: Int,
) : (Composer?, Int) -> Unit {
    override fun invoke(p1: Composer?, p2: Int) {
        _Calls.ImageCoilComponentWithCustomCrossFadeNew(
            modifier,
            logoUrl,
            scaleType,
            colorFilter,
            isNeedUseMaxSize,
            isNeedOverlay,
            errorDrawableId,
            p1,
            updateChangedFlags(changedFlags or 0b1),
            defaultMask
        )
    }
}
