/*
 * Feeds the phone seek bar from the player: each state becomes a VideoState built from the item's
 * media condition and goes to the seek controller for the current stream type. States reach only
 * the current controller, so the controller should be picked before handleVideoState runs; a
 * change of stream type swaps the controller.
 */
package com.tordanor.media_ui.compose.mobile.controllers

import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerStateHandler
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.entity.defaultVideoState
import com.tordanor.media_ui.compose.mobile.controllers.seek_bar_controls.SeekStateControllerLive
import com.tordanor.media_ui.compose.mobile.controllers.seek_bar_controls.SeekStateControllerOnDemand
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandlerOnSeek
import com.tordanor.media_ui.players.MediaEngine
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import com.tordanor.media_ui.players.exo_media3.PlayerModel.PlayerState
import kotlinx.coroutines.CoroutineScope

/**
 * Drives one item of the phone player (a full-screen player or a page of the shorts feed): the
 * item's player, its seek bar and its media actions.
 */
class MobilePlayerStateHandler(
    scope: CoroutineScope,
    player: ExoPlayerMedia3,
    onMediaAction: (MediaAction) -> Unit,
    mediaEngine: MediaEngine,
    mediaObject: TordanorMediaObject?,
    isForegroundState: Boolean,
) : PlayerStateHandler(player, null, onMediaAction, scope, mediaEngine, mediaObject, isForegroundState) {

    /**
     * Empty until a stream type is known, so drags do nothing before then.
     */
    override var seekStateController: MobileSeekStateController = SeekStateControllerEmpty(scope)

    /** Whether the user's package lets this item be cast. */
    val isCastEnabledByPackage: Boolean
        get() = mediaObjectOrNull?.isChromecastAllowed == true

    /**
     * Null maps to Empty, Live to Live and every other type to OnDemand; when the current
     * controller is already that kind the method returns, keeping its video state and any drag in
     * progress.
     */
    override fun updateSeekStateController(type: StreamType?) {
        val onSeek = StbPlayerStateHandlerOnSeek(this, 0)
        val next = when (type) {
            null -> if (seekStateController is SeekStateControllerEmpty) return else SeekStateControllerEmpty(scope)
            StreamType.Live -> if (seekStateController is SeekStateControllerLive) return else SeekStateControllerLive(scope, onSeek)
            else -> if (seekStateController is SeekStateControllerOnDemand) return else SeekStateControllerOnDemand(scope, onSeek)
        }
        // The old controller is disposed before it is replaced, which cancels its jobs and clears
        // its drag position.
        seekStateController.dispose()
        seekStateController = next
    }

    /**
     * ERROR resets the bar to the default empty state; a state other than ERROR, PLAYING, STOPPED
     * or ENDED leaves the bar as it was.
     */
    override fun handleVideoState() {
        val state = playerState.value.playerState
        val condition = mediaCondition
        when {
            state is PlayerState.ERROR -> seekStateController.updateVideoState(defaultVideoState)
            state == PlayerState.PLAYING || state == PlayerState.STOPPED -> {
                _errorState.value = ErrorState.NoError
                // The fourth VideoState slot: the time since a live programme started when the
                // runtime duration is known; for a Vod item the time left (duration 600000,
                // position 150000 gives 450000); otherwise null.
                val remaining = when {
                    condition.isRuntimeDurationAvailable -> condition.timeHasPassed
                    currentTordanorMediaObject.streamType == StreamType.Vod -> condition.duration - condition.currentPosition
                    else -> null
                }
                seekStateController.updateVideoState(
                    VideoState(
                        condition.duration, condition.currentPosition, condition.offsetValue, remaining,
                        condition.isStableDuration, state == PlayerState.PLAYING,
                        currentTordanorMediaObject.isSeekAvailableByDefault.value, condition.rewindDuration, state,
                        null, condition.isLiveLikeOnDemand,
                    )
                )
            }
            // At the end the bar shows the position at the duration, not playing and not seekable,
            // with no offset or time.
            state == PlayerState.ENDED -> seekStateController.updateVideoState(
                VideoState(
                    condition.duration, condition.duration, null, null, condition.isStableDuration, false, false,
                    condition.rewindDuration, state, null, condition.isLiveLikeOnDemand,
                )
            )
        }
    }
}
