/*
 * Watches the pager's target page while the screen shows content and reports each change as a Next
 * or Prev media action. Only distinct target values are handled. No action is sent when the target
 * page already holds the selected item, so scrolling to the selection does not echo back as
 * navigation.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.object_style_player.PlayerDataParams
import com.tordanor.android.base_ui.compose.stb.BaseScreenUiState
import com.tordanor.media_ui.compose.MediaAction
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun collectTargetPage(
    playerDataParams: PlayerDataParams,
    pagerState: PagerState,
    onMediaAction: (MediaAction) -> Unit,
    shortsListState: MutableState<List<TordanorMediaObject>>,
) {
    // collect suspends until cancelled, so outside Content this returns at once and nothing is
    // observed.
    if (playerDataParams.state == BaseScreenUiState.Content) {
        snapshotFlow { pagerState.targetPage }
            .distinctUntilChanged()
            .collect { targetPage ->
                val previousPage = if (pagerState.currentPage == targetPage) targetPage - 1 else pagerState.currentPage
                val navigationAction = when {
                    targetPage > previousPage -> MediaAction.Next
                    targetPage < previousPage -> MediaAction.Prev
                    else -> return@collect
                }

                if (shortsListState.value[targetPage].mediaAnalyticId != playerDataParams.selectedId) {
                    onMediaAction(navigationAction)
                }
            }
    }
}
