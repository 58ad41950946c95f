/*
 * Opens a pointer event scope on this input and runs the edge over-scroll watcher inside it,
 * passing every argument through unchanged. The call returns only when the watcher's loop ends,
 * which happens once the flag is false.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import com.tordanor.media_ui.compose.MediaAction

internal suspend fun <T> PointerInputScope.tabletPagerPointerInputHandler(
    pagerState: PagerState,
    pxSizeHeight: Float,
    coroutineScope: CoroutineScope,
    isManualSwitchByPointerActive: MutableState<Boolean>,
    onMediaAction: (MediaAction) -> Unit,
    shortsListState: MutableState<List<T>>
) = awaitPointerEventScope {
    tabletPagerPointerEventHandler(
        pagerState,
        pxSizeHeight,
        coroutineScope,
        isManualSwitchByPointerActive,
        onMediaAction,
        shortsListState
    )
}
