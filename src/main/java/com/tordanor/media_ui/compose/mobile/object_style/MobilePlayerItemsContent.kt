/*
 * Produces the content lambda for an AnimatedContent keyed by BaseScreenUiState. In the Content
 * state it shows a pager of player items. isTablet chooses between the tablet and phone pagers,
 * and both receive the same controller, pool, parameters, slots and action callback. Every other
 * state shows a circular progress indicator, so loading and error states look the same here. The
 * caller owns the pool and shares it across pages.
 */
package com.tordanor.media_ui.compose.mobile.object_style

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.object_style_player.PlayerDataParams
import com.tordanor.android.base_ui.compose.stb.BaseScreenUiState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.mobile.object_style.tablet.TabletPlayerItemsPager

internal fun mobilePlayerItemsContent(
    isTablet: Boolean,
    modifier: Modifier,
    params: PlayerDataParams,
    controller: StbPLayerExtendedStateController,
    parameters: PlayerUXParameters,
    pool: ExoPlayerPool,
    onMediaAction: (UIBlockAction) -> Unit,
    extendedStateContent: feature_state_content,
    playerInfoContent: player_info_content,
): @Composable AnimatedContentScope.(BaseScreenUiState) -> Unit = { uiState ->
    when (uiState) {
        BaseScreenUiState.Content -> {
            // isTablet is captured when the lambda is built, so the pager choice does not change
            // for this lambda instance.
            if (isTablet) {
                TabletPlayerItemsPager(
                    extendedStateContent = extendedStateContent,
                    playerInfoContent = playerInfoContent,
                    playerStateController = controller,
                    onMediaAction = onMediaAction,
                    playerUXParameters = parameters,
                    playerDataParams = params,
                    playerPool = pool,
                    modifier = modifier,
                )
            } else {
                MobilePlayerItemsPager(
                    extendedStateContent = extendedStateContent,
                    playerInfoContent = playerInfoContent,
                    playerStateController = controller,
                    onMediaAction = onMediaAction,
                    playerUXParameters = parameters,
                    playerDataParams = params,
                    playerPool = pool,
                    modifier = modifier,
                )
            }
        }
        else -> {
            // This covers every non-Content state.
            MobileCircularProgress()
        }
    }
}
