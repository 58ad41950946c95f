/*
 * Watches raw pointer moves on the pager and treats a strong vertical move past either end of the
 * list as a request for the previous or next items. Events are read in the Initial pass, so this
 * handler sees them before its children do. Firing clears isManualSwitchByPointerActive, which
 * ends the loop. loadShortsList with a non-empty list, or resetManualSwitchDelay, sets the flag
 * back.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.media_ui.compose.MediaAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun PointerInputScope.pagerSwipeGestures(
    pagerState: PagerState,
    pxSizeHeight: Float,
    scope: CoroutineScope,
    isManualSwitchByPointerActive: MutableState<Boolean>,
    onMediaAction: (MediaAction) -> Unit,
    shortsListState: MutableState<List<TordanorMediaObject>>,
) {
    awaitPointerEventScope {
        while (true) {
            // The flag is checked before each wait, so a false value at entry returns at once. A
            // flag cleared elsewhere ends the loop only after one more pointer event.
            if (!isManualSwitchByPointerActive.value) break

            val event = awaitPointerEvent(PointerEventPass.Initial)
            val change = event.changes.firstOrNull()
            val dragAmount = change?.positionChange()
            // Only the first pointer's movement counts. With no change, or no pointers, this is 0
            // and the event is skipped.
            val dragAmountY = dragAmount?.y ?: 0f

            if (dragAmountY != 0f) {
                when {
                    // A single event must move more than 5% of the height: with pxSizeHeight 2000,
                    // a downward move of over 100 px while on page 0 sends Prev.
                    dragAmountY > 0 && pagerState.currentPage == 0 && dragAmountY > pxSizeHeight * 0.05f -> {
                        isManualSwitchByPointerActive.value = false
                        scope.launch { onMediaAction.invoke(MediaAction.Prev) }
                        // Consuming marks the change so later handlers that check consumption skip
                        // this move.
                        change?.consume()
                    }

                    // Mirror of the case above: an upward move on the last page sends Next.
                    dragAmountY < 0 && pagerState.currentPage == shortsListState.value.size - 1 && dragAmountY < -pxSizeHeight * 0.05f -> {
                        isManualSwitchByPointerActive.value = false
                        scope.launch { onMediaAction.invoke(MediaAction.Next) }
                        change?.consume()
                    }
                }
            }
        }
    }
}
