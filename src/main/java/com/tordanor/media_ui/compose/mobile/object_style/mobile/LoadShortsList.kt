/*
 * Publishes the player's items as the pager list one frame after being called, with a null list
 * becoming empty. A non-empty list also turns the pointer-based manual switch back on, which
 * pagerSwipeGestures reads.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.object_style_player.PlayerDataParams
import kotlinx.coroutines.android.awaitFrame

internal suspend fun loadShortsList(
    playerDataParams: PlayerDataParams,
    isManualSwitchByPointerActive: MutableState<Boolean>,
    shortsListState: MutableState<List<TordanorMediaObject>>,
) {
    awaitFrame()
    val newList = playerDataParams.items
    if (!newList.isNullOrEmpty()) {
        isManualSwitchByPointerActive.value = true
    }
    shortsListState.value = newList ?: emptyList()
}
