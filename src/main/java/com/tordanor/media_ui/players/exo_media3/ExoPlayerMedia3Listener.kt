/*
 * Turns Media3 player callbacks into updates on the owning ExoPlayerMedia3. Playback states become
 * PlayerModel.PlayerState values pushed to owner.playerStateProvider. Playback errors are sorted
 * by error code into onError calls whose flags differ per category. Track changes rebuild a track
 * map through buildTrackMap; from it the code either reapplies a saved quality or stops playback
 * when every quality is above the package limit. All shared state lives on the owner:
 * exo2PlayerFlow holds the current player, which may be null; playerStateProvider receives states,
 * errors and tracks; drmEngine gives the Widevine level.
 */
package com.tordanor.media_ui.players.exo_media3

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.DeviceInfo
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import com.freeworldnora.android.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.android.base_core.domain.media.tordanor_media.VideoResolutions
import com.tordanor.android.base_core.qa.QAUtils
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.media_core.WidevineSecurityLevel
import com.tordanor.media_ui.compose.entity.AutoVideoTrack

/**
 * Keeps no state of its own. Most handlers read the player from owner.exo2PlayerFlow rather than
 * from the callback, so they act on whatever player that flow holds when the event arrives.
 */
class ExoPlayerMedia3Listener(private val owner: ExoPlayerMedia3) : Player.Listener {
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
    }

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {

    }

    override fun onCues(cueGroup: CueGroup) {

    }

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {

    }

    override fun onDeviceVolumeChanged(deviceVolume: Int, muted: Boolean) {

    }

    override fun onEvents(player: Player, events: Player.Events) {

    }

    override fun onIsLoadingChanged(isLoading: Boolean) {

    }

    /**
     * Only a true value pushes PLAYING. A false value changes nothing here, so the provider keeps
     * whatever state was last pushed.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        SPlog.d("ExoPlayer", "is playing changed $isPlaying")
        if (isPlaying) {
            owner.playerStateProvider.updatePlayerState(PlayerModel.PlayerState.PLAYING)
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {

    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {

    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {

    }

    override fun onMetadata(metadata: Metadata) {

    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {

    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    /**
     * The debug event is sent for every code, with an empty name for codes outside the four known
     * states. A PlayerModel state is pushed only when the mapping below gives a non-null value.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        SPlog.d("ExoPlayer", "onPlayerStateChanged: $playbackState")
        val stateByString: String = when (playbackState) {
            Player.STATE_IDLE -> "STATE_IDLE"
            Player.STATE_BUFFERING -> "STATE_BUFFERING"
            Player.STATE_READY -> "STATE_READY"
            Player.STATE_ENDED -> "STATE_ENDED"
            else -> ""
        }
        owner.debugEventProvider.sendDebugEvent("STATE_CHANGED -> $stateByString", null)

        val playerState: PlayerModel.PlayerState? = when (playbackState) {
            Player.STATE_IDLE -> PlayerModel.PlayerState.IDLE
            Player.STATE_BUFFERING -> PlayerModel.PlayerState.PREPEARING
            Player.STATE_READY -> {
                // playWhenReady comes from the flow's player, not from this callback. If that
                // player is null, null == true is false, so READY maps to STOPPED.
                SPlog.d("Exo", "is play when ready ${owner.exo2PlayerFlow.value?.playWhenReady}")
                if (owner.exo2PlayerFlow.value?.playWhenReady == true) {
                    PlayerModel.PlayerState.PLAYING
                } else {
                    PlayerModel.PlayerState.STOPPED
                }
            }

            Player.STATE_ENDED -> {
                SPlog.d("Exo", "stream ended")
                PlayerModel.PlayerState.ENDED
            }

            else -> null
        }
        if (playerState != null) {
            // Each state the mapping can produce goes to updatePlayerState unchanged. ENDED and
            // STOPPED also write an extra log line.
            when (playerState) {
                PlayerModel.PlayerState.IDLE,
                PlayerModel.PlayerState.PREPEARING -> {
                    owner.playerStateProvider.updatePlayerState(playerState)
                }

                PlayerModel.PlayerState.PLAYING -> {
                    owner.playerStateProvider.updatePlayerState(playerState)
                }

                PlayerModel.PlayerState.ENDED,
                PlayerModel.PlayerState.STOPPED -> {
                    SPlog.d("MoEngage", "PlayerModel.PlayerState.ENDED, PlayerModel.PlayerState.STOPPED")
                    owner.playerStateProvider.updatePlayerState(playerState)
                }

                is PlayerModel.PlayerState.ERROR -> {
                    owner.playerStateProvider.onError(
                        errorMessage = owner.exo2PlayerFlow.value?.playerError?.message,
                        specialCode = owner.exo2PlayerFlow.value?.playerError?.errorCode
                    )
                }
            }
        }
    }

    override fun onPlaybackSuppressionReasonChanged(suppressionReason: Int) {

    }

    /**
     * When the config flag is set, the error is logged first. It then goes to onError, and the
     * error code picks the flags: pausing, view recreation, clearing content results, toast
     * display or device lock.
     */
    override fun onPlayerError(error: PlaybackException) {
        SPlog.e("ExoPlayer", " player error ${error.stackTrace}")
        if (AppConfigProvider.config.isDiagnosticOnPlayerCrashlyticEnabled) {
            QAUtils.CrashLoggerUtils.log(error)
        }
        when (error.errorCode) {
            // isPause takes the provider's current isPlaying value, so it is true only if the
            // state said playing when the connection failed. The view is always asked to recreate.
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> {
                owner.debugEventProvider.sendDebugEvent(
                    message = "ExoPlayer Error --->  ${error.errorCodeName} \n ${error.errorCode} \n ${error.message} \n ${error.cause} \n ${error.localizedMessage}",
                    colotType = android.graphics.Color.RED
                )
                owner.playerStateProvider.onError(
                    errorMessage = error.message,
                    specialCode = error.errorCode,
                    isPause = owner.playerStateProvider.playerStateFlow.value.isPlaying,
                    isViewRecreate = true
                )
            }

            // Only the message and code are passed, so every other onError flag keeps the
            // provider's default.
            PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> {
                owner.debugEventProvider.sendDebugEvent(
                    message = "ExoPlayer Error --->  ${error.errorCodeName} \n ${error.errorCode} \n ${error.message} \n ${error.cause} \n ${error.localizedMessage}",
                    colotType = android.graphics.Color.RED
                )
                owner.playerStateProvider.onError(
                    errorMessage = error.message,
                    specialCode = error.errorCode
                )
            }

            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> {
                owner.debugEventProvider.sendDebugEvent(
                    message = "DRM Error ---> ${error.errorCodeName} \n ${error.errorCode} \n ${error.message} \n ${error.cause} \n ${error.localizedMessage}",
                    colotType = android.graphics.Color.RED
                )
                // HTTP 451 responses are reported with their own code
                val errorCode = if (error.cause?.message == "Response code: 451") 451 else error.errorCode
                // The check compares the cause message exactly, so any other wording keeps the
                // Media3 code. A match sends 451 with isDeviceLocked true; any other status sends
                // ERROR_CODE_IO_BAD_HTTP_STATUS with isDeviceLocked false.
                owner.playerStateProvider.onError(
                    errorMessage = error.message,
                    specialCode = errorCode,
                    isPause = owner.playerStateProvider.playerStateFlow.value.isPlaying,
                    isDeviceLocked = errorCode == 451
                )
            }

            // These DRM failures are recorded to Crashlytics whether or not the config flag is
            // set. They also clear content results.
            PlaybackException.ERROR_CODE_DRM_UNSPECIFIED,
            PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED,
            PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED,
            PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR,
            PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED,
            PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION -> {
                FirebaseCrashlytics.getInstance().recordException(error)
                owner.debugEventProvider.sendDebugEvent(
                    message = "DRM Error ---> ${error.errorCodeName} \n ${error.errorCode} \n ${error.message} \n ${error.cause} \n ${error.localizedMessage}",
                    colotType = android.graphics.Color.RED
                )
                owner.playerStateProvider.onError(
                    errorMessage = error.message,
                    isClearContentResults = true,
                    specialCode = error.errorCode
                )
            }

            // For these two codes, the handler checks whether the selected video height is above
            // what the device's Widevine level allows. Only then is the error shown as a toast
            // with a view rebuild.
            PlaybackException.ERROR_CODE_UNSPECIFIED,
            PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR -> {
                var videoFormat: Format? = null
                // The count is 0 when there is no player or no tracks, so the scan below does not
                // run and videoFormat stays null.
                val length: Int = owner.exo2PlayerFlow.value?.currentTracks?.groups?.size ?: 0
                // Groups are scanned in order, and the scan stops at the first selected video
                // group. Inside it, the first selected track supplies the format.
                for (trackGroupIndex in 0 until length) {
                    val group = owner.exo2PlayerFlow.value?.currentTracks?.groups?.get(trackGroupIndex)
                    if (group != null
                        && group.mediaTrackGroup.type == C.TRACK_TYPE_VIDEO
                        && group.isSelected
                    ) {
                        for (i in 0..(group.mediaTrackGroup.length)) {
                            if (group.isTrackSelected(i)) {
                                videoFormat = group.getTrackFormat(i)
                                break
                            }
                        }
                        break
                    }
                }
                val drmConfiguration = owner.exo2PlayerFlow.value?.currentMediaItem?.localConfiguration?.drmConfiguration
                // The resolution check needs both a selected video format and a DRM configuration
                // on the current media item. Clear content or a missing selection falls through to
                // the plain error at the end.
                if (videoFormat != null && drmConfiguration != null) {
                    val trackHeight = videoFormat.height
                    val widevineSecurityLevel = owner.drmEngine.widevineSecurityLevel
                    // The device security level does not allow the selected video resolution
                    if (widevineSecurityLevel == WidevineSecurityLevel.L3
                        && trackHeight > VideoResolutions.SD.height
                    ) {
                        // Example: on an L3 device, a track taller than VideoResolutions.SD.height
                        // clears results, shows a toast and recreates the view.
                        owner.playerStateProvider.onError(
                            errorMessage = error.message,
                            isClearContentResults = true,
                            isNeedDisplayToast = true,
                            specialCode = error.errorCode,
                            isViewRecreate = true
                        )
                    } else if (owner.drmEngine.widevineSecurityLevel == WidevineSecurityLevel.L2
                        && trackHeight > VideoResolutions.HD.height
                    ) {
                        // On an L2 device the limit is VideoResolutions.HD.height. A track at
                        // exactly that height passes, because the comparison is strict.
                        owner.playerStateProvider.onError(
                            errorMessage = error.message,
                            isClearContentResults = true,
                            isNeedDisplayToast = true,
                            specialCode = error.errorCode,
                            isViewRecreate = true
                        )
                    } else {
                        // Reached for any other security level, or when the height is within the
                        // limit. The error does not clear content results.
                        owner.playerStateProvider.onError(
                            errorMessage = error.message,
                            isClearContentResults = false,
                            specialCode = error.errorCode
                        )
                    }
                } else {
                    owner.playerStateProvider.onError(
                        errorMessage = error.message,
                        isClearContentResults = false,
                        specialCode = error.errorCode
                    )
                }
            }

            // The debug message includes lastDrmPsshKid, passed through shuffleQaString before it
            // is shown. Content results are cleared, as for the other DRM failures.
            PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED -> {
                owner.debugEventProvider.sendDebugEvent(
                    message = "DRM Error ---> isStoredLicenseError ${QAUtils.shuffleQaString(owner.drmEngine.lastDrmPsshKid)}" +
                            " $${error.errorCodeName} \n ${error.errorCode} \n ${error.message} \n ${error.cause} \n ${error.localizedMessage} ",
                    colotType = android.graphics.Color.RED
                )
                owner.playerStateProvider.onError(
                    errorMessage = error.message,
                    isClearContentResults = true,
                    specialCode = error.errorCode
                )
            }

            else -> {
                owner.debugEventProvider.sendDebugEvent(
                    message = "ERROR ---> ${error.errorCodeName} \n ${error.errorCode} \n ${error.message} \n ${error.cause} \n ${error.localizedMessage}",
                    colotType = android.graphics.Color.RED
                )
                // The resource string is formatted with an empty first argument and the error
                // message. This log runs even when the config-gated log at the top of the method
                // is off.
                QAUtils.CrashLoggerUtils.log(owner.context.resources.getString(R.string.exceprion_text, "", error.message))
                owner.playerStateProvider.onError(
                    errorMessage = error.message,
                    isClearContentResults = false,
                    specialCode = error.errorCode
                )
            }
        }
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {

    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

    }

    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {

    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun onRenderedFirstFrame() {

    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {

    }

    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {

    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {

    }

    /**
     * Rewinds once to the item's start position when owner.isNeedRewind is set. A position of 0,
     * or no player (read as 0), leaves the flag set, so a later timeline change tries again. A
     * missing start position seeks to 0.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        if (owner.isNeedRewind && (owner.exo2PlayerFlow.value?.currentPosition ?: 0L) != 0L) {
            SPlog.d("Exo", "do rewind crutch ${owner.playerStateProvider.playerStateFlow.value.playerItem?.startPosition}")
            // The flag is cleared before the seek, so later timeline changes cannot repeat the
            // rewind.
            owner.isNeedRewind = false
            owner.seekToPosition((owner.playerStateProvider.playerStateFlow.value.playerItem?.startPosition ?: 0L).toInt())
        }
    }

    /**
     * Pushes a rebuilt track map so the provider sees the new selection state. Nothing happens
     * when there is no player.
     */
    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
        owner.exo2PlayerFlow.value?.currentTracks?.let { tracks ->
            owner.playerStateProvider.onTracksChanged(buildTrackMap(tracks, owner.exo2PlayerFlow.value, owner.mediaPackageParams, owner.playerStateProvider.selections))
        }
    }

    /**
     * Order matters here. The provider gets the fresh track map first. Next comes the quality
     * restriction, which may stop playback and return. Only after that is a saved quality
     * reapplied.
     */
    override fun onTracksChanged(tracks: Tracks) {
        SPlog.d("ExoPlayer", "onTracksInfoChanged")
        if (owner.exo2PlayerFlow.value != null) {
            owner.exo2PlayerFlow.value?.let { player ->
                val trackMap = buildTrackMap(tracks, player, owner.mediaPackageParams, owner.playerStateProvider.selections)
                owner.playerStateProvider.onTracksChanged(trackMap)
                // Read up front, but used only if the restriction check below does not end the
                // method.
                val qualityValue = owner.playerStateProvider.selections?.quality
                // AutoVideoTrack entries are dropped, so only concrete resolutions are compared
                // with the limit.
                val qualities = trackMap[TrackType.VIDEO]?.filterNot { it is AutoVideoTrack }
                val currentVideoFormatsQualities = qualities ?: listOf()
                if (currentVideoFormatsQualities.isNotEmpty()) {
                    // Example: with a limit height of 720, tracks of 1080 and 1440 are all higher,
                    // so playback stops. Adding a 720 track breaks "all", because the comparison
                    // is strict. An empty list skips the check, since all() on an empty list is
                    // true.
                    val isAllQualitiesAhgierThanRestriction =
                        currentVideoFormatsQualities.all { it.height > owner.mediaPackageParams.maxQualityParam.height }
                    if (AppConfigProvider.config.isVideoQualityEnable && isAllQualitiesAhgierThanRestriction) {
                        owner.exo2PlayerFlow.value?.stop()
                        owner.updatePlayingParams(false, PlayerModel.PlayerState.IDLE)
                        // errorMessage carries the smallest available height as text, for example
                        // "1080" in the case above. isPause is false and the device is marked
                        // locked.
                        owner.playerStateProvider.onError(
                            errorMessage = currentVideoFormatsQualities.minByOrNull { it.height }?.height.toString(),
                            specialCode = -118753,
                            isPause = false,
                            isViewRecreate = true,
                            isDeviceLocked = true
                        )
                        // Returning here keeps the saved quality from being reapplied after
                        // playback was stopped.
                        return
                    }
                }
                // The saved quality is reapplied only when the selector holds no video override,
                // so an override already in effect is left alone. A player without a
                // DefaultTrackSelector gives null overrides, which also counts as empty.
                val trackSelector: DefaultTrackSelector? = player?.trackSelector as? DefaultTrackSelector
                val parameters = trackSelector?.getParameters()
                val overrides = parameters?.overrides?.filterKeys { it.type == C.TRACK_TYPE_VIDEO }
                if (overrides.isNullOrEmpty() && qualityValue != null) {
                    // The first track matching both the width and the height of the saved quality
                    // is selected. If none matches, the current selection stays.
                    trackMap[TrackType.VIDEO]?.find {
                        it.height == qualityValue.height
                                && it.width == qualityValue.width
                    }?.let {
                        owner.selectVideoTrack(it, owner.playerStateProvider.selections)
                    }
                }
            }
        }
    }

    /**
     * Size changes can change which track is active, so the track map is rebuilt.
     * updatePlayingParams is then called with false and a null state. Nothing happens without a
     * player.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        SPlog.d("ExoPlayer", "video changed ${videoSize.width} ${videoSize.height}")
        owner.exo2PlayerFlow.value?.currentTracks?.let { tracks ->
            owner.playerStateProvider.onTracksChanged(buildTrackMap(tracks, owner.exo2PlayerFlow.value, owner.mediaPackageParams, owner.playerStateProvider.selections))
            owner.updatePlayingParams(false, null)
        }
    }

    override fun onVolumeChanged(volume: Float) {

    }

    override fun onCues(cues: MutableList<Cue>) {

    }

    /**
     * Only seeks in VOD streams are reported. The value passed is the jump distance: a seek from
     * 60000 ms to 45000 ms gives -15000, so backward seeks are negative.
     */
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK
            && owner.playerStateProvider.playerStateFlow.value.playerItem?.streamType == StreamType.Vod
        ) {
            owner.updatePlayingParams(
                isPlaying = false,
                state = null,
                seekPosition = newPosition.positionMs - oldPosition.positionMs
            )
        }
    }
}
