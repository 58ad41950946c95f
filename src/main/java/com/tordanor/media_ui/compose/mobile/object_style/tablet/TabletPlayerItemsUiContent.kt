/*
 * Draws the tablet player overlay for one AnimatedContent target state. The overlay is drawn only
 * when both the constructor's handlerValue and the state passed in are non-null. It stacks the
 * description block, the seek hint and the external component in a full-size Box anchored
 * top-start. Both component calls take the handler from the passed-in state and are flagged as the
 * tablet layout.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController

class TabletPlayerItemsUiContent(
    private val handlerValue: PlayerItemsParams?,
    private val extendedStateController: StbPLayerExtendedStateController,
    private val internalFeatureParams: InternalFeatureParams,
    private val playerInfoContent: @Composable (@Composable ((Boolean) -> Unit)?) -> Unit,
    private val isKeepControlsOnPause: Boolean,
    private val extendedStateContent: @Composable (Animatable<Float, AnimationVector1D>) -> Unit
) {
    // Content shown for the current target state of the AnimatedContent
    @Composable
    operator fun invoke(contextScope: AnimatedContentScope, handler: PlayerItemsParams?) {
        // If either value is null, this state composes nothing, so a null target leaves an empty
        // frame during the transition.
        if (handler != null && handlerValue != null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                MobilePlayerItemsDescription(
                    handler = handler.handler,
                    extendedStateController = extendedStateController,
                    isForTabletVersion = true,
                    internalFeatureParams = internalFeatureParams,
                    playerInfoContent = playerInfoContent,
                    isKeepControlsOnPause = isKeepControlsOnPause
                )

                // Box children draw in call order, so the seek hint draws over the description and
                // the external component draws over both.
                MobilePlayerComponentSeekHint()

                MobilePlayerExternalComponentNew(
                    extendedStateController,
                    extendedStateContent,
                    handler.handler,
                    isForTabletVersion = true,
                    internalFeatureParams
                )
            }
        }
    }
}
