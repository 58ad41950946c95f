/*
 * Jumps the pager without animation to the page holding the selected item while the screen shows
 * content. Nothing happens if the selected id is not in the list or the pager is already on that
 * page. A null selected id matches only items whose id is also null.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.object_style_player.PlayerDataParams
import com.tordanor.android.base_ui.compose.stb.BaseScreenUiState

internal suspend fun syncSelectedPage(
    playerDataParams: PlayerDataParams,
    pagerState: PagerState,
    shortsListState: MutableState<List<TordanorMediaObject>>,
) {
    if (playerDataParams.state == BaseScreenUiState.Content) {
        val tempItems = shortsListState.value
        val itemToScrollIndex = tempItems.indexOfFirst { analyticID -> analyticID.mediaAnalyticId == playerDataParams.selectedId }

        if (itemToScrollIndex != -1) {
            if (pagerState.currentPage != itemToScrollIndex) {
                pagerState.scrollToPage(itemToScrollIndex)
            }
        }
    }
}
