/*
 * Settles a vertical drag offset after a drag ends, turning a drag past half the page height into
 * a page change. The offset always animates back to zero first, and any pager scroll starts only
 * after that, and only if the neighbouring page exists.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject

internal suspend fun animateDragBack(
    dragOffset: Animatable<Float, AnimationVector1D>,
    pxSizeHeight: Float,
    pagerState: PagerState,
    shortsListState: MutableState<List<TordanorMediaObject>>,
) {
    val currentOffset = dragOffset.value

    when {
        // A negative offset means an upward drag: with pxSizeHeight 1000, an offset of -600 passes
        // -500 and moves to the next page.
        currentOffset < -pxSizeHeight / 2 -> {
            val nextPage = pagerState.currentPage + 1
            dragOffset.animateTo(0f)
            if (nextPage < shortsListState.value.size) {
                pagerState.animateScrollToPage(nextPage)
            }
        }

        currentOffset > pxSizeHeight / 2 -> {
            val previousPage = pagerState.currentPage - 1
            dragOffset.animateTo(0f)
            if (previousPage >= 0) {
                pagerState.animateScrollToPage(previousPage)
            }
        }

        else -> {
            // Short drags just spring back, and a zero offset starts no animation.
            if (currentOffset != 0f) {
                dragOffset.animateTo(0f)
            }
        }
    }
}
