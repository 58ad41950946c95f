/*
 * Chooses between two image composables, one on the Glide path and one on the Coil path, based on
 * the integer type captured with the other arguments. Both calls receive identical arguments in
 * the same order, so only the callee changes with type.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_ui.compose.common.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import coil.util._Calls

class ImageGlideComponentNoOptimizingContent(
    private val modifier: Modifier,
    private val logoUrl: LogoUrlDto?,
    private val scaleType: ContentScale,
    private val colorFilter: ColorFilter?,
    private val externalPlaceHolder: (isSuccessState: MutableState<Boolean>, isError: MutableState<Boolean>) -> Unit,
    private val isNeedUse: Boolean,
    private val changedFlags: Int,
    private val defaultMask: Int,
    private val type: Int
) : (Composer?, Int) -> Unit {
    override fun invoke(p1: Composer?, p2: Int) {
        // type 0 loads through Glide, any other value through Coil
        if (type == 0) {
            // These callees take the flags, mask and Composer first and the content arguments
            // after, with colorFilter before scaleType. For example, a changedFlags of 4 arrives
            // as updateChangedFlags(5).
            _Calls.ImageGlideComponentNoOptimizing(
                updateChangedFlags(changedFlags or 0b1),
                defaultMask,
                p1,
                modifier,
                colorFilter,
                scaleType,
                logoUrl,
                externalPlaceHolder,
                isNeedUse
            )
        } else {
            _Calls.ImageCoilComponentNoOptimizingNew(
                updateChangedFlags(changedFlags or 0b1),
                defaultMask,
                p1,
                modifier,
                colorFilter,
                scaleType,
                logoUrl,
                externalPlaceHolder,
                isNeedUse
            )
        }
    }
}
