/*
 * Switches one item between playing and idle after the next frame. A selected item is reset,
 * started, recorded on the engine as the last playing object through a weak reference, and played
 * if its selections allow it. A deselected item stores its current playing params, stops, disables
 * the extended state, hides its controls at once and seeks to the start.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.runtime.MutableState
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaEngineProvider
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import kotlinx.coroutines.android.awaitFrame
import java.lang.ref.WeakReference

suspend fun applyPlayerSelection(
    isSelected: Boolean,
    mediaObject: TordanorMediaObject,
    mediaEngineProvider: MediaEngineProvider,
    playerStateHandler: MobilePlayerStateHandler,
    player: ExoPlayerMedia3,
    extendedStateController: StbPLayerExtendedStateController,
    visibilityController: MobilePlayerVisibilityController,
    isShowExternal: MutableState<Boolean>
) {
    // Wait for the next frame before switching playback state
    awaitFrame()
    // This is set before either branch runs, so the box content shows the external component
    // exactly while the item is selected.
    isShowExternal.value = isSelected
    if (isSelected) {
        mediaObject.resetSelections()
        // The engine must be a MediaEngineImpl, because any other type makes the cast below throw
        // ClassCastException.
        mediaObject.start()
        (mediaEngineProvider.provideMediaEngine() as MediaEngineImpl).lastPlayingObject =
            WeakReference(mediaObject)
        if (mediaObject.userSelections.providePlayWhenReady(true)) playerStateHandler.doMediaAction(
            MediaAction.Play
        )
    } else {
        // The params are read from the player before stop() runs on the media object.
        mediaObject.updateResolverParams(
            player.provideCurrentPlayingParams(
                true,
                null,
                false,
                false
            )
        )
        mediaObject.stop()
        extendedStateController.updateExtendedState(PlayerExtendedState.Disable)
        visibilityController.hideImmediately()
        playerStateHandler.seekToStart()
    }
}
