/*
 * Cleans up one player item when its effect leaves composition. The handler saves the last playing
 * position and the player's current params are stored on the media object. The owner is then told
 * which position was released, and the handler's child coroutines are cancelled before
 * environmentsScope.onStart() runs.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.runtime.DisposableEffectResult
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import kotlinx.coroutines.cancelChildren

class PlayerDisposeEffect(
    private val playerStateHandler: MobilePlayerStateHandler,
    private val mediaObject: TordanorMediaObject,
    private val player: ExoPlayerMedia3,
    private val onPlayerRelease: (Int) -> Unit,
    private val position: Int
) : DisposableEffectResult {

    override fun dispose() {
        playerStateHandler.updateLastPlayingPosition(false)
        mediaObject.updateResolverParams(
            player.provideCurrentPlayingParams(
                true,
                null,
                false,
                false
            )
        )
        onPlayerRelease(position)
        // Stop any work still running in the handler's scope before releasing the item
        playerStateHandler.scope.coroutineContext.cancelChildren()
        // This runs after the cancellation, so any work it starts is not cancelled by the line
        // above.
        playerStateHandler.environmentsScope.onStart()
    }
}
