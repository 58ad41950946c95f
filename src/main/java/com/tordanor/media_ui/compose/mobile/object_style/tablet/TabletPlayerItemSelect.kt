/*
 * Applies a change in an item's selection after the next frame. When the item is selected, it
 * resets the object's selections, stores a weak reference to it as the engine's last playing
 * object and sends a MediaSelect action. It publishes new shared params only when the selected
 * object differs, and sends Play if the user selections allow it. When the item is deselected, it
 * stores the player's current playing params on the object and seeks the handler to the start.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaEngineProvider
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import kotlinx.coroutines.android.awaitFrame
import java.lang.ref.WeakReference

suspend fun tabletPlayerItemSelect(
    isSelected: Boolean,
    mediaObject: TordanorMediaObject,
    mediaEngineProvider: MediaEngineProvider,
    handler: MobilePlayerStateHandler,
    itemHelper: PlayerItemsCurrentParams,
    player: ExoPlayerMedia3,
) {
    // Suspends until the next frame, so the selection work runs after the current frame rather
    // than during composition.
    awaitFrame()
    if (isSelected) {
        mediaObject.resetSelections()
        ((mediaEngineProvider as ApplicationTordanor).provideMediaEngine() as MediaEngineImpl)
            .lastPlayingObject = WeakReference(mediaObject)
        handler.doMediaAction(MediaAction.MediaSelect(mediaObject.mediaAnalyticId))
        val of = itemHelper.params.value
        // Only replace the current params when a different media object becomes selected
        if (of?.mediaObject == null || (mediaObject.mediaAnalyticId != of.mediaObject.mediaAnalyticId)) {
            // For example, reselecting an object with the same mediaAnalyticId keeps the existing
            // params and their handler unchanged.
            itemHelper._params.value = PlayerItemsParams(mediaObject, handler)
        }
        if (mediaObject.userSelections.providePlayWhenReady(true)) {
            handler.doMediaAction(MediaAction.Play)
        }
    } else {
        mediaObject.updateResolverParams(player.provideCurrentPlayingParams(true, null))
        handler.seekToStart()
    }
}
