/*
 * Follows vertical drags on the pager surface by moving dragOffset by each delta, then hands the
 * final offset to animateDragBack so it springs back or turns the page. Snapping and settling run
 * as coroutines in the given scope because the gesture callbacks are not suspending.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun PointerInputScope.pagerDragBack(
    coroutineScope: CoroutineScope,
    dragOffset: Animatable<Float, AnimationVector1D>,
    pxSizeHeight: Float,
    pagerState: PagerState,
    shortsListState: MutableState<List<TordanorMediaObject>>,
) {
    // Each drag delta is added to dragOffset at once. Both a normal drag end and a cancelled drag
    // settle it.
    val settle: () -> Unit = {
        coroutineScope.launch {
            animateDragBack(dragOffset, pxSizeHeight, pagerState, shortsListState)
        }
    }
    detectVerticalDragGestures(
        onDragStart = { /* do nothing */ },
        onDragEnd = settle,
        onDragCancel = settle,
        onVerticalDrag = { change, dragAmount ->
            coroutineScope.launch { dragOffset.snapTo(dragOffset.value + dragAmount) }
        }
    )
}
