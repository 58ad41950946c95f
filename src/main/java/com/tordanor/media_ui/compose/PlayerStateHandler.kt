package com.tordanor.media_ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.C
import androidx.media3.common.Player
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_ui.compose.stb.google_tv.play_next.WatchNextData
import com.tordanor.android.base_ui.compose.stb.google_tv.play_next.WatchNextHelper
import com.tordanor.android.base_ui.compose.stb.google_tv.play_next.WatchNextMedia
import com.tordanor.android.base_ui.compose.stb.google_tv.play_next.WatchNextPlayback
import com.tordanor.android.base_core.domain.media.tordanor_media.ItemAccessProperties
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.domain.media_info.getRealTime
import com.tordanor.media_ui.compose.entity.AutoVideoTrack
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.entity.PlayerMediaCondition
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.players.MediaEngine
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import com.tordanor.media_ui.players.exo_media3.PlayerModel
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Drives one player screen: runs a media object on the engine player, follows the player state
 * into the seek bar ([handleVideoState], also once a second while playing) and the error state,
 * and turns the screen's media actions into player calls; actions it does not handle go to
 * [onMediaAction].
 */
abstract class PlayerStateHandler(
    val player: ExoPlayerMedia3,
    val updateVideoView: KFunction<Unit>?,
    val onMediaAction: (MediaAction) -> Unit,
    val scope: CoroutineScope,
    val mediaEngine: MediaEngine,
    mediaObject: TordanorMediaObject?,
    val isForegroundState: Boolean,
) {
    val playerState: StateFlow<PlayerModel> = player.playerStateProvider.playerStateFlow

    val _errorState = MutableStateFlow<ErrorState>(ErrorState.NoError)
    val errorState: StateFlow<ErrorState> = _errorState

    val isPaused: MutableState<Boolean> = mutableStateOf(false)

    lateinit var currentTordanorMediaObject: TordanorMediaObject
        private set

    /** The object given at construction or run last; null before any. */
    val mediaObjectOrNull: TordanorMediaObject?
        get() = if (::currentTordanorMediaObject.isInitialized) currentTordanorMediaObject else null

    /** Lives as long as the current media object; replaced on each run. */
    var environmentsScope = DefaultDomainScope()
        private set

    abstract val seekStateController: SeekStateController

    private var itemJob: Job? = null

    /** The statistics of the item now played. */
    private var report: PlaybackReport? = null

    abstract fun handleVideoState()

    abstract fun updateSeekStateController(type: StreamType?)

    /** A new media object started: hook screen-specific work to its [environmentsScope]. */
    open fun onEnvironmentsChanged(environmentsScope: DefaultDomainScope, tordanorMediaObject: TordanorMediaObject) {}

    private var collecting = false

    init {
        mediaObject?.let { currentTordanorMediaObject = it }
    }

    /** Follows the player once the first object runs (subclass state is ready by then). */
    private fun startCollecting() {
        if (collecting) return
        collecting = true
        scope.launch {
            var previous: Any? = null
            playerState.collect { model ->
                isPaused.value = model.playerState == PlayerModel.PlayerState.STOPPED
                val state = model.playerState
                if (state is PlayerModel.PlayerState.ERROR) _errorState.value = ErrorState.PlayerError(state)
                report?.onState(state)
                // The item played to its end: the screen decides what follows (once per end).
                if (state == PlayerModel.PlayerState.ENDED && previous != state) onMediaAction(MediaAction.Ended(mediaObjectOrNull))
                previous = state
                handleVideoState()
            }
        }
        scope.launch {
            while (true) {
                delay(1_000)
                if (playerState.value.isPlaying) handleVideoState()
            }
        }
    }

    /** Plays [mediaObject]: asks for its address and hands each player item it gets to the engine. */
    fun run(mediaObject: TordanorMediaObject) {
        mediaObjectOrNull?.stop()
        report?.stop()
        // A trailer is no play of its movie in the statistics.
        report = if (mediaObject.isTrailer) null else PlaybackReport(mediaObject, player)
        currentTordanorMediaObject = mediaObject
        _errorState.value = ErrorState.NoError
        startCollecting()
        updateSeekStateController(mediaObject.streamType)
        environmentsScope.cancel()
        environmentsScope = DefaultDomainScope()
        onEnvironmentsChanged(environmentsScope, mediaObject)
        itemJob?.cancel()
        itemJob = scope.launch {
            launch {
                mediaObject.errorFlow.filterNotNull().collect { _errorState.value = ErrorState.UrlError((it.requestStatus as? RequestStatus.ERROR)?.message) }
            }
            mediaObject.playerItemFlow.filterNotNull().collect { item ->
                player.playNewItem(item, mediaObject.userSelections)
            }
        }
        mediaObject.start()
    }

    /** Plays the current object again from a fresh address request. */
    fun startNew() {
        val mediaObject = mediaObjectOrNull ?: return
        mediaObject.resetEventsResolver()
        run(mediaObject)
    }

    /** The bar's view of playback: see [PlayerMediaCondition]. */
    val mediaCondition: PlayerMediaCondition
        get() {
            val condition = player.getCurrentMediaCondition()
            val mediaObject = currentTordanorMediaObject
            val streamDuration = condition.contentDuration.takeIf { it != C.TIME_UNSET && it > 0 } ?: 0L
            val info = mediaObject.provideMediaInfoObject()
            val start = info?.startTime?.getRealTime()
            val end = info?.endTime?.getRealTime()
            val rewind = mediaObject.rewindDurationSec * 1000
            val isLive = mediaObject.streamType == StreamType.Live
            return if (isLive && start != null && end != null && end > start) {
                val behindLive = if (streamDuration > 0) (streamDuration - condition.currPosition).coerceAtLeast(0) else 0L
                val passed = (System.currentTimeMillis() - behindLive - start).coerceIn(0, end - start)
                PlayerMediaCondition(end - start, passed, start, passed, true, true, rewind, mediaObject.isRewind)
            } else {
                PlayerMediaCondition(
                    duration = streamDuration,
                    currentPosition = condition.currPosition,
                    offsetValue = null,
                    timeHasPassed = null,
                    isRuntimeDurationAvailable = false,
                    isStableDuration = !isLive && streamDuration > 0,
                    rewindDuration = rewind,
                    isLiveLikeOnDemand = isLive && mediaObject.isRewind,
                )
            }
        }

    fun seekTo(position: Int) {
        player.seekToPosition(position)
        handleVideoState()
    }

    fun seekToStart() = seekTo(0)

    /** The player leaves the item: keeps where it stands on it (its resume point), or its end when [isEnded]; its playback is reported stopped. */
    fun updateLastPlayingPosition(isEnded: Boolean) {
        val mediaObject = mediaObjectOrNull ?: return
        report?.stop()
        val params = player.provideCurrentPlayingParams(true).copy(isEnded = isEnded)
        mediaObject.updateResolverParams(params)
        // On a TV box the item goes to the system's Watch Next row; a trailer is not the item.
        if (player.systemProvider.isDeviceTVBox && !mediaObject.isTrailer) {
            WatchNextHelper.scheduleUpdate(player.context, WatchNextData(
                WatchNextMedia(mediaObject.mediaAnalyticId, mediaObject.mediaStatisticsType, mediaObject.contentTitle, mediaObject.description, mediaObject.posterUrl),
                WatchNextPlayback(params.duration ?: 0L, params.position), isEnded,
            ))
        }
    }

    /**
     * Follows the item's access: an item that may not be played stops and hides the controls;
     * one that may shows them.
     */
    suspend fun updateItemAccessPropertiesState(
        itemAccessProperties: () -> Flow<ItemAccessProperties>,
        helper: ControlsHelper,
    ) {
        itemAccessProperties().collect { properties ->
            if (properties.isAccessEnable) {
                helper.updateStateTime()
            } else {
                player.stop()
                helper.lastState = StbControlsState.Gone(properties)
                helper.hide()
            }
        }
    }

    open fun doMediaAction(action: MediaAction) {
        val selections = mediaObjectOrNull?.userSelections
        when (action) {
            MediaAction.Play, MediaAction.PlayFromButton -> {
                selections?.playWhenReady = true
                // After Stop the player holds nothing to play: the item starts again; after its end, from its start.
                val exo = player.exo2PlayerFlow.value as Player?
                val state = exo?.playbackState ?: Player.STATE_IDLE
                if (state == Player.STATE_IDLE) startNew()
                else {
                    if (state == Player.STATE_ENDED) exo?.seekTo(0)
                    player.continuePlaying(selections)
                }
            }
            MediaAction.Pause, MediaAction.PauseFromButton -> {
                selections?.playWhenReady = false
                player.pause(selections)
            }
            MediaAction.PlayPause -> doMediaAction(if (playerState.value.isPlaying) MediaAction.Pause else MediaAction.Play)
            MediaAction.Stop -> {
                // The item keeps where it stopped, so Play goes on from there (not from its last seek).
                mediaObjectOrNull?.updateResolverParams(player.provideCurrentPlayingParams(false))
                player.stop()
            }
            is MediaAction.SelectSubtitleTrack -> player.selectSubtitleTrack(action.track, selections)
            is MediaAction.SelectVideoTrack -> {
                selections?.quality = action.track?.takeUnless { it is AutoVideoTrack }
                player.selectVideoTrack(action.track, selections)
            }
            else -> onMediaAction(action)
        }
    }
}
