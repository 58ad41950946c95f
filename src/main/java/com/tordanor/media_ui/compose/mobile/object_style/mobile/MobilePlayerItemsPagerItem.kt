/*
 * Renders one pager page by looking up the media object at tabPosition and passing it to
 * MobilePlayerItem with a player from the pool. The player already stored in the pool's
 * usedPlayers for that position is reused, and acquirePlayer is called only when none is stored
 * there. The page counts as selected when its analytic id matches the selected id. The release
 * callback, the UX parameters and the internal feature parameters are passed through unchanged.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.object_style_player.PlayerDataParams
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.mobile.object_style.ExoPlayerPool

@Composable
internal fun PagerScope.MobilePlayerItemsPagerItem(
    tabPosition: Int,
    playerPool: ExoPlayerPool,
    playerDataParams: PlayerDataParams,
    pxSizeWidth: Float,
    pxSizeHeight: Float,
    extendedStateContent: @Composable BoxScope.() -> Unit,
    playerInfoContent: @Composable BoxScope.() -> Unit,
    extendedStateController: StbPLayerExtendedStateController,
    onMediaAction: (MediaAction) -> Unit,
    videoSize: Long,
    playerUXParameters: PlayerUXParameters,
    release: (position: Int) -> Unit,
    shortsListState: MutableState<List<TordanorMediaObject>>
) {
    // tabPosition has to be a valid index into the current list, or this lookup throws.
    val shortNodeTablet = shortsListState.value[tabPosition]
    val player = playerPool.usedPlayers[tabPosition] ?: playerPool.acquirePlayer(tabPosition)
    // A null selected id leaves every page unselected.
    val isSelected = playerDataParams.selectedId?.let { shortNodeTablet.mediaAnalyticId == it } ?: false

    MobilePlayerItem(
        shortNodeTablet = shortNodeTablet,
        pxSizeWidth = pxSizeWidth,
        pxSizeHeight = pxSizeHeight,
        extendedStateContent = extendedStateContent,
        playerInfoContent = playerInfoContent,
        extendedStateController = extendedStateController,
        onMediaAction = onMediaAction,
        videoSize = videoSize,
        media = player,
        tabPosition = tabPosition,
        uxParams = playerUXParameters,
        playerParams = playerDataParams.internalFeatureParams,
        release = release,
        isSelected = isSelected,
    )
}
