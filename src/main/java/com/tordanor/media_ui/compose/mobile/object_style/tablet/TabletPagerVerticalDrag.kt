/*
 * Feeds vertical drag gestures into a shared offset animation. Each drag step is added to the
 * offset. When the gesture ends, the release logic decides whether to change page and returns the
 * offset to zero.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Release handling runs from onDragEnd and onDragCancel. onDragStart does nothing.
 */
internal suspend fun <T> PointerInputScope.tabletPagerVerticalDrag(
    coroutineScope: CoroutineScope,
    dragOffset: Animatable<Float, AnimationVector1D>,
    pxSizeHeight: Float,
    pagerState: PagerState,
    shortsListState: MutableState<List<T>>
) {
    // Each handler launches in the given scope because the gesture callbacks cannot suspend, while
    // the offset and pager calls do.
    val release: () -> Unit = {
        coroutineScope.launch {
            tabletPagerDragRelease(
                dragOffset = dragOffset,
                pxSizeHeight = pxSizeHeight,
                pagerState = pagerState,
                shortsListState = shortsListState,
            )
        }
    }
    detectVerticalDragGestures(
        onDragStart = {},
        onDragEnd = release,
        onDragCancel = release,
        onVerticalDrag = { _, dragAmount ->
            coroutineScope.launch { tabletPagerDragUpdate(dragOffset, dragAmount) }
        }
    )
}
