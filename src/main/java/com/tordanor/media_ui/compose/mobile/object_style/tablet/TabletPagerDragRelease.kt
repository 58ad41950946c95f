/*
 * Decides where a released vertical drag settles. If the offset is past half the item height, it
 * springs the offset back to zero and then scrolls the pager one page, as long as that page
 * exists; otherwise it only springs the offset back.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

internal suspend fun <T> tabletPagerDragRelease(
    dragOffset: Animatable<Float, AnimationVector1D>,
    pxSizeHeight: Float,
    pagerState: PagerState,
    shortsListState: MutableState<List<T>>
) {
    when {

        // A negative offset means an upward drag. For example, with pxSizeHeight 800, a value
        // below -400 moves to the next page.
        dragOffset.value < -pxSizeHeight / 2f -> {
            val nextPage = pagerState.currentPage + 1
            if (nextPage < shortsListState.value.size) {
                dragOffset.animateTo(0f)
                pagerState.animateScrollToPage(nextPage)
            } else {
                dragOffset.animateTo(0f)
            }
        }

        dragOffset.value > pxSizeHeight / 2f -> {
            val previousPage = pagerState.currentPage - 1
            if (previousPage >= 0) {
                dragOffset.animateTo(0f)
                pagerState.animateScrollToPage(previousPage)
            } else {
                dragOffset.animateTo(0f)
            }
        }

        dragOffset.value == 0f -> {}

        else -> dragOffset.animateTo(0f)
    }
}
