/*
 * Keeps the picture-in-picture player's seek controller fed with VideoState snapshots built from
 * the media condition and player state. handleVideoState chooses the snapshot by state. ERROR
 * resets to defaultVideoState, PLAYING and STOPPED share formPlayingStoppedState, and ENDED pins
 * the position at the duration. Every other state except IDLE and PREPEARING gets a zeroed
 * snapshot. updateSeekStateController replaces the controller to match the stream type, and later
 * snapshots go to the new controller.
 */
package com.tordanor.media_ui.compose.mobile.pip

import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.domain.media_info.getRealTime
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerStateHandler
import com.tordanor.media_ui.compose.SeekStateController
import com.tordanor.media_ui.compose.entity.ErrorState.NoError
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.entity.defaultVideoState
import com.tordanor.media_ui.compose.mobile.controllers.MobileSeekStateController
import com.tordanor.media_ui.compose.mobile.controllers.SeekStateControllerEmpty
import com.tordanor.media_ui.compose.mobile.controllers.seek_bar_controls.SeekStateControllerLive
import com.tordanor.media_ui.compose.mobile.controllers.seek_bar_controls.SeekStateControllerOnDemand
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandlerOnSeek
import com.tordanor.media_ui.players.MediaEngine
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import com.tordanor.media_ui.players.exo_media3.PlayerModel
import com.tordanor.media_ui.players.exo_media3.PlayerModel.PlayerState

import kotlinx.coroutines.CoroutineScope

class PipPlayerHandler(
    scope: CoroutineScope,
    player: ExoPlayerMedia3,
    onMediaAction: (MediaAction) -> Unit,
    mediaEngine: MediaEngine,
    val finishPipActivity: () -> Unit,
    tordanorMediaObject: TordanorMediaObject
) : PlayerStateHandler(
    player,
    null,
    onMediaAction,
    scope,
    mediaEngine,
    tordanorMediaObject,
    isForegroundState = true
) {
    /**
     * Starts as an empty controller until updateSeekStateController picks one for a stream type.
     * handleVideoState always sends to whichever controller is current.
     */
    override var seekStateController: MobileSeekStateController = SeekStateControllerEmpty(scope)

    /**
     * Used for PLAYING and STOPPED only. It clears the error state, reads mediaCondition into a
     * local, and builds one VideoState from that local.
     */
    fun formPlayingStoppedState(playerState: PlayerState) {
        val endTime: Long?
        _errorState.value = NoError
        val mediaCondition = mediaCondition
        var duration = mediaCondition.duration
        val currentPosition = mediaCondition.currentPosition
        val seekStateController2 = seekStateController
        val absoluteTime = mediaCondition.offsetValue
        // If runtime duration is available, endTime is timeHasPassed. Otherwise VOD gets the
        // remaining time, e.g. duration 600000 and position 150000 give 450000, and other stream
        // types get null.
        if (mediaCondition.isRuntimeDurationAvailable) {
            endTime = mediaCondition.timeHasPassed
        } else if (this.currentTordanorMediaObject.streamType == StreamType.Vod) {
            endTime = duration - currentPosition
        } else {
            endTime = null
        }
        val isStableDuration = mediaCondition.isStableDuration
        // True only for PLAYING, so a STOPPED state reports false here.
        val z = playerState == PlayerState.PLAYING
        val z2 = currentTordanorMediaObject.isSeekAvailableByDefault.value
        val rewindDuration = mediaCondition.rewindDuration
        var liveAccel: Long? = null
        // liveAccel is set only when runtime duration is available and the media info object has
        // an endTime. That endTime is converted with getRealTime; otherwise liveAccel stays null.
        if (mediaCondition.isRuntimeDurationAvailable) {
            val startTime = currentTordanorMediaObject.provideMediaInfoObject()?.endTime
            if (startTime != null) {
                liveAccel = startTime.getRealTime()
            }
        }
        seekStateController2.updateVideoState(
            VideoState(
                duration,
                currentPosition,
                absoluteTime,
                endTime,
                isStableDuration,
                z,
                z2,
                rewindDuration,
                playerState,
                liveAccel,
                mediaCondition.isLiveLikeOnDemand
            )
        )
    }

    override fun handleVideoState() {
        val playerState = playerState.value.playerState
        if (playerState is PlayerState.ERROR) {
            seekStateController.updateVideoState(defaultVideoState)
        } else if (playerState == PlayerState.PLAYING) {
            formPlayingStoppedState(playerState)
        } else if (playerState == PlayerState.STOPPED) {
            formPlayingStoppedState(playerState)
        } else if (playerState == PlayerState.ENDED) {
            // ENDED reports the position equal to the duration, e.g. 600000 of 600000. Absolute
            // time, end time and liveAccel are null, and both boolean flags are false.
            val mediaCondition = mediaCondition
            seekStateController.updateVideoState(
                VideoState(
                    mediaCondition.duration,
                    mediaCondition.duration,
                    null,
                    null,
                    mediaCondition.isStableDuration,
                    false,
                    false,
                    mediaCondition.rewindDuration,
                    playerState,
                    null,
                    mediaCondition.isLiveLikeOnDemand
                )
            )
        } else if (playerState != PlayerState.IDLE && playerState != PlayerState.PREPEARING) {
            // Reached by any state not matched above except IDLE and PREPEARING. Those two send no
            // update at all.
            seekStateController.updateVideoState(
                VideoState(
                    0L,
                    0L,
                    null,
                    null,
                    true,
                    false,
                    false,
                    0L,
                    playerState,
                    null,
                    false
                )
            )
        }
    }

    override fun updateSeekStateController(type: StreamType?) {
        // One on-seek callback is built for each call and handed to whichever live or on-demand
        // controller is created.
        val onSeekController = StbPlayerStateHandlerOnSeek(
            this@PipPlayerHandler,
            1
        )
        seekStateController.dispose()
        val sc = scope
        // A null type maps to the empty controller, Live maps to the live controller, and every
        // other type maps to the on-demand controller. A new instance is created only when the
        // current one is of a different class.
        if (type == null) {
            if (seekStateController !is SeekStateControllerEmpty) {
                seekStateController.dispose()
                seekStateController = SeekStateControllerEmpty(sc)
            }
        } else if (type == StreamType.Live) {
            if (seekStateController !is SeekStateControllerLive) {
                seekStateController.dispose()
                seekStateController = SeekStateControllerLive(sc, onSeekController)
            }
        } else {
            if (seekStateController !is SeekStateControllerOnDemand) {
                seekStateController.dispose()
                seekStateController = SeekStateControllerOnDemand(sc, onSeekController)
            }
        }
    }
}
