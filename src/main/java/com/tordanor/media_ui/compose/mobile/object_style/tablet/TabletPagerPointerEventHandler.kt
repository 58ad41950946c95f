/*
 * While the shared flag stays true, watches raw pointer moves for an over-scroll at either end of
 * the list. When one is seen, it clears the flag, which also ends the loop. It then asks for the
 * previous or next page of media and consumes the change.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.tordanor.media_ui.compose.MediaAction

internal suspend fun <T> AwaitPointerEventScope.tabletPagerPointerEventHandler(
    pagerState: PagerState,
    pxSizeHeight: Float,
    coroutineScope: CoroutineScope,
    isManualSwitchByPointerActive: MutableState<Boolean>,
    onMediaAction: (MediaAction) -> Unit,
    shortsListState: MutableState<List<T>>
) {
    while (isManualSwitchByPointerActive.value) {

        // The Initial pass lets this loop see each event before the pager's children handle it.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        val change = event.changes.firstOrNull() ?: continue
        val amount = change.positionChange()

        // Only the movement within this one event counts, not the total drag. For example, with
        // pxSizeHeight 1000, a single move must exceed 50 px.
        if (amount.y == 0f) continue

        // Pulling past the first item by more than 5% of the item height
        if (amount.y > 0f && pagerState.currentPage == 0 && amount.y > pxSizeHeight * 0.05f) {
            isManualSwitchByPointerActive.value = false
            coroutineScope.launch { onMediaAction(MediaAction.LoadPreviousPage) }
            change.consume()
            break
        }

        // Pushing past the last item by more than 5% of the item height
        if (amount.y < 0f && pagerState.currentPage == shortsListState.value.size - 1 && amount.y < -pxSizeHeight * 0.05f) {
            isManualSwitchByPointerActive.value = false
            coroutineScope.launch { onMediaAction(MediaAction.LoadNextPage) }
            change.consume()
            break
        }

    }
}
