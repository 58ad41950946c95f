/*
 * Keeps one StateFlow of the player model and one of the track lists; the engine's callbacks write
 * them and the screen reads them. updateItem starts each item in PREPEARING with a new restarter,
 * and updatePlayerState follows the player. onError publishes an error and may schedule a restart,
 * and reset returns to IDLE with no item. The restarter calls back through restarterListener,
 * which either re-prepares through the DRM listener's media or reloads the published item through
 * handleNewInternalItem.
 */
package com.tordanor.media_ui.players.exo_media3

import androidx.media3.common.PlaybackException
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.PlayerItemNew
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.android.base_core.domain.media.tordanor_media.CurrentPlayingParams
import com.tordanor.android.base_core.domain.media.tordanor_media.DefaultMediaParams
import com.tordanor.android.base_core.domain.media.tordanor_media.MediaObjectSelections
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.utils.ConnectionProvider
import com.tordanor.media_ui.players.VideoRestarterMedia3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds the engine's published state (item, player state, tracks) and the user's selections, and
 * turns player errors into [PlayerModel.PlayerState.ERROR]. Network errors of a reusable player
 * are retried through [VideoRestarterMedia3]: first a re-prepare, then a reload of the item.
 */
class PlayerStateHelper(
    private val drmDownloadListener: DrmDownloadListener,
    val isOneTimePlayer: Boolean,
    val connectionProvider: ConnectionProvider,
    var defaultMediaParams: DefaultMediaParams,
) {

    /**
     * The callbacks given to each restarter as its listener. restarterListener wires onRestart to
     * the media's rePrepare and loadNewMediaItemInternal to this class's reload.
     */
    interface VideoRestarterListener {
        fun onRestart()

        fun loadNewMediaItemInternal()
    }

    /**
     * Every state change goes through this flow, and the read-only view below is the same flow.
     */
    val _playerStateFlow = MutableStateFlow(PlayerModel())
    val playerStateFlow: StateFlow<PlayerModel> = _playerStateFlow

    /**
     * Track lists by type, published only after capVideoQuality with the maximum quality height.
     */
    private val _tracksFlow = MutableStateFlow<Map<TrackType, List<Track>>>(emptyMap())
    val tracksFlow: StateFlow<Map<TrackType, List<Track>>> = _tracksFlow

    /**
     * Replaced on each updateItem, while reset leaves it as it is.
     */
    var selections: MediaObjectSelections? = null

    private val scope = DefaultDomainScope()
    /**
     * Holds at most one pending restart, because each new error, new item or reset cancels the one
     * before.
     */
    private var restartJob: Job? = null
    private val restarterListener = object : VideoRestarterListener {
        override fun onRestart() = drmDownloadListener.media.rePrepare()

        override fun loadNewMediaItemInternal() = this@PlayerStateHelper.loadNewMediaItemInternal()
    }
    /**
     * Replaced for each item, so the new item's retries do not continue the previous item's
     * restarter.
     */
    private var restarter = newRestarter()

    private fun newRestarter() = VideoRestarterMedia3().also { it.listener = restarterListener }

    fun updateItem(playerItem: PlayerItemNew, selections: MediaObjectSelections?) {
        this.selections = selections
        // Cancelling before the restarter is replaced keeps an old item's scheduled retry from
        // running once the new item is in place.
        restartJob?.cancel()
        restarter = newRestarter()
        // A fresh model replaces any error shown for the previous item, so later idles are no
        // longer suppressed.
        _playerStateFlow.value = PlayerModel(PlayerModel.PlayerState.PREPEARING, playerItem)
    }

    /**
     * The player goes idle after every error; that idle keeps the error shown until the item is
     * prepared again.
     */
    fun updatePlayerState(state: PlayerModel.PlayerState) {
        val current = _playerStateFlow.value.playerState
        // Only IDLE is blocked: an error followed by PLAYING or PREPEARING is replaced. A new
        // ERROR comes in through onError.
        if (current is PlayerModel.PlayerState.ERROR && state == PlayerModel.PlayerState.IDLE) return
        // copy keeps the playerItem, so state changes never drop the item.
        _playerStateFlow.value = _playerStateFlow.value.copy(playerState = state)
    }

    fun onTracksChanged(trackMap: Map<TrackType, List<Track>>) {
        // defaultMediaParams is read on each call, so a new maxQualityParam takes effect on the
        // next tracks change.
        _tracksFlow.value = capVideoQuality(trackMap, defaultMediaParams.maxQualityParam.height)
    }

    /**
     * Publishes the error. A non-critical connection failure of a reusable player is retried;
     * the restarter waits before each attempt.
     */
    fun onError(
        errorMessage: String?,
        isCritical: Boolean = false,
        specialCode: Int? = null,
        isPause: Boolean = false,
        isViewRecreate: Boolean = false,
        isDeviceLocked: Boolean = false,
        isClearContentResults: Boolean = false,
        isNeedDisplayToast: Boolean = false,
        onCellular: Boolean = false,
        noNetworkEntity: Boolean = false,
    ) {
        SPlog.e("PlayBackError", "code $specialCode critical $isCritical message $errorMessage")
        // The item is kept with the error, so loadNewMediaItemInternal can still reload it.
        _playerStateFlow.value = _playerStateFlow.value.copy(
            playerState = PlayerModel.PlayerState.ERROR(
                errorMessage = errorMessage,
                specialCode = specialCode,
                isCritical = isCritical,
                isPause = isPause,
                isViewRecreate = isViewRecreate,
                isDeviceLocked = isDeviceLocked,
                isClearContentResults = isClearContentResults,
                isNeedDisplayToast = isNeedDisplayToast,
                onCellular = onCellular,
                noNetworkEntity = noNetworkEntity,
            )
        )
        // Only these two codes are retried. A null or any other code leaves the error in place.
        val isRecoverable = specialCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
            specialCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW
        // All four conditions must hold. For example, ERROR_CODE_IO_NETWORK_CONNECTION_FAILED on a
        // reusable, unlocked player with isCritical false schedules a restart. The same error on a
        // one-time player stays as published.
        if (!isCritical && !isOneTimePlayer && isRecoverable && !isDeviceLocked) {
            // Repeated errors replace the pending attempt rather than queueing more.
            restartJob?.cancel()
            // the player is only touched on the main thread
            restartJob = scope.launch(Dispatchers.Main) { restarter.tryRestart() }
        }
    }

    /**
     * Loads the current item again through the DRM/steering path, so a fresh license and media
     * source are built.
     */
    fun loadNewMediaItemInternal() {
        // After reset there is no item, so nothing is reloaded.
        val item = _playerStateFlow.value.playerItem ?: return
        // The published item's URL, analytic id and start position go back through the DRM
        // listener.
        drmDownloadListener.handleNewInternalItem(
            SimpleMediaData(item.mediaUrl, item.mediaAnalyticId, item.startPosition)
        )
    }

    fun provideCurrentPlayingParams(
        isPlaying: Boolean,
        position: Long,
        duration: Long?,
        selectedTrackData: SelectedTrackData,
        errorCode: String?,
        playerState: PlayerModel.PlayerState,
        videoHeight: Int,
        updateTimePosture: Boolean,
        seekPosition: Long?,
        isSeek: Boolean,
        updateLang: Boolean,
        isError: Boolean,
    ): CurrentPlayingParams {
        // isEnded and isError are derived from the state, and an ERROR state sets isError even
        // when the caller passed false.
        return CurrentPlayingParams(
            isPlaying = isPlaying,
            position = position,
            duration = duration,
            audioTrack = selectedTrackData.audio,
            subtitleTrack = selectedTrackData.subtitle,
            videoTrack = selectedTrackData.video,
            errorCode = errorCode,
            isEnded = playerState == PlayerModel.PlayerState.ENDED,
            videoHeight = videoHeight,
            updateTimePosture = updateTimePosture,
            seekPosition = seekPosition,
            isSeek = isSeek,
            updateLang = updateLang,
            isError = isError || playerState is PlayerModel.PlayerState.ERROR,
        )
    }

    /**
     * Writes IDLE directly, bypassing updatePlayerState's guard, so a shown error is cleared too.
     * Selections and the restarter stay until the next updateItem.
     */
    fun reset() {
        restartJob?.cancel()
        restartJob = null
        _tracksFlow.value = emptyMap()
        _playerStateFlow.value = PlayerModel(PlayerModel.PlayerState.IDLE, null)
    }
}
