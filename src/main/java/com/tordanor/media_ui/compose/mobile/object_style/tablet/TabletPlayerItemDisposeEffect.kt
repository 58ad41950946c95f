/*
 * Acts as the body of a DisposableEffect for one tablet player item. On entering composition it
 * resets the media object's events resolver and starts the state handler on that object. On
 * disposal it saves the last playing position and the current player params onto the object, then
 * reports the release by position. It then cancels the handler's pending coroutines, calls onStart
 * on the environments scope and removes the object from the media engine's storage.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.media_ui.compose.MediaEngineProvider
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import kotlinx.coroutines.cancelChildren

data class TabletPlayerItemDisposeEffect(
    val position: Int,
    val mediaObject: TordanorMediaObject,
    val mediaEngineProvider: MediaEngineProvider,
    val playerStateHandler: MobilePlayerStateHandler,
    val player: ExoPlayerMedia3,
    val onRelease: (Int) -> Unit,
) : Function1<DisposableEffectScope, DisposableEffectResult> {

    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        mediaObject.resetEventsResolver()
        with(playerStateHandler) {
            run(mediaObject)
            startNew()
        }

        return object : DisposableEffectResult {
            override fun dispose() {
                with(playerStateHandler) {
                    updateLastPlayingPosition(false)
                    // Copies the player's current playing params onto the media object before the
                    // item is released and its coroutines are cancelled.
                    mediaObject.updateResolverParams(player.provideCurrentPlayingParams(true, null))
                    onRelease.invoke(position)
                    // Cancels only the child jobs of the handler's scope, so the scope itself
                    // stays active for later use.
                    scope.coroutineContext.cancelChildren()
                    environmentsScope.onStart()

                    ((mediaEngineProvider as ApplicationTordanor).provideMediaEngine() as MediaEngineImpl)
                        .removeFromStorage(mediaObject)
                }
            }
        }
    }
}
