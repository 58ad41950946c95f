/*
 * Wraps the arguments of one tablet player item in a data class that is itself a composable
 * lambda, so invoking it renders TabletPlayerItem with the stored values.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3

/**
 * As a data class, a new instance built from the same values equals the previous one, which gives
 * the lambda value-based equality.
 */
data class TabletPlayerItemContent(
    val mediaObject: TordanorMediaObject,
    val pxSizeWidth: Float,
    val pxSizeHeight: Float,
    val onMediaAction: (MediaAction) -> Unit,
    val position: Int,
    val player: ExoPlayerMedia3,
    val videoSize: Long,
    val onRelease: (Int) -> Unit,
    val playerUXParameters: PlayerUXParameters,
    val isSelected: Boolean,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Arguments are passed by position, so their order must match the parameter order of
        // TabletPlayerItem.
        TabletPlayerItem(
            mediaObject,
            pxSizeWidth,
            pxSizeHeight,
            onMediaAction,
            position,
            player,
            videoSize,
            onRelease,
            playerUXParameters,
            isSelected
        )
    }

}
