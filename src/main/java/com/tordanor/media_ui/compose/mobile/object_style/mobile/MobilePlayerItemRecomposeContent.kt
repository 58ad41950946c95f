/*
 * Wraps a single MobilePlayerItem call in a class that implements a composable lambda. Every
 * argument is held as a field, so the whole item can be created once and then passed around or
 * invoked as one value, and invoke forwards the fields unchanged.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3

class MobilePlayerItemRecomposeContent(
    private val mediaObject: TordanorMediaObject,
    private val pxSizeWidth: Float,
    private val pxSizeHeight: Float,
    private val extendedStateContent: @Composable BoxScope.() -> Unit,
    private val playerInfoContent: @Composable BoxScope.() -> Unit,
    private val extendedStateController: StbPLayerExtendedStateController,
    private val onMediaAction: (MediaAction) -> Unit,
    private val position: Int,
    private val player: ExoPlayerMedia3,
    private val videoSize: Long,
    private val playerUXParameters: PlayerUXParameters,
    private val internalFeatureParams: InternalFeatureParams,
    private val onPlayerRelease: (Int) -> Unit,
    private val isSelected: Boolean
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The arguments are positional and several share a type, such as the two Float sizes and
        // the two BoxScope content lambdas, so swapping two of them still compiles but mixes them
        // up; the order here, width before height, must follow MobilePlayerItem's parameters.
        MobilePlayerItem(
            mediaObject,
            pxSizeWidth,
            pxSizeHeight,
            extendedStateContent,
            playerInfoContent,
            extendedStateController,
            onMediaAction,
            position,
            player,
            videoSize,
            playerUXParameters,
            internalFeatureParams,
            onPlayerRelease,
            isSelected
        )
    }
}
