/*
 * Replays the ImageCoilComponentNoOptimizing composable from captured arguments whenever it is
 * invoked with a Composer. It sets bit 0 of the stored flags with updateChangedFlags from the
 * project's common compose package rather than through Updater.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_ui.compose.common.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import coil.util._Calls

/**
 * externalPlaceHolder is a callback that takes two Boolean MutableStates named for success and
 * error, and modForSuccess is forwarded separately from modifier.
 */
class ImageCoilComponentNoOptimizingContent(
    private val modifier: Modifier,
    private val logoUrl: LogoUrlDto?,
    private val scaleType: ContentScale,
    private val colorFilter: ColorFilter?,
    private val externalPlaceHolder: (isSuccessState: MutableState<Boolean>, isError: MutableState<Boolean>) -> Unit,
    private val isNeedUseMaxSize: Boolean,
    private val isCrossFadeEnable: Boolean,
    private val modForSuccess: Modifier,
    private val filterQuality: Int,
    private val changedFlags: Int,
    private val defaultMask: Int,
) : (Composer?, Int) -> Unit {
    override fun invoke(p1: Composer?, p2: Int) {
        _Calls.ImageCoilComponentNoOptimizing_MqR_F_0(
            modifier,
            logoUrl,
            scaleType,
            colorFilter,
            externalPlaceHolder,
            isNeedUseMaxSize,
            isCrossFadeEnable,
            modForSuccess,
            filterQuality,
            p1,
            updateChangedFlags(changedFlags or 0b1),
            defaultMask
        )
    }
}
