package com.tordanor.android.base_core.domain.media.tordanor_media

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.PlayerItemNew
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.entity.PartnerAppData
import com.tordanor.android.base_core.domain.media.MediaEventData
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * One playable item (channel, recording, movie, episode, event) as the player sees it. start()
 * checks access and requests the playback address through the data controller; the resulting
 * PlayerItemNew (or the failure) is published on playerItemFlow / errorFlow for the player.
 * The player reports its playing params back through updateResolverParams, which keeps the
 * latest position and hands the params to the feature. Items of a list are chained through
 * nextMediaObject / previousMediaObject.
 */
abstract class TordanorMediaObject(
    val updateHelper: TordanorMediaItemUpdateHelper,
    val isChromecast: Boolean,
    val isChromecastAllowed: Boolean,
    val isCan_seek: Boolean,
    val contentTitle: String,
    val contentOpenFrom: String,
    val contentId: Int,
    val mediaStatisticsType: MediaStatisticsType,
    val posterUrl: String,
    val partnerAppData: PartnerAppData?,
    val streamType: StreamType,
    val startPosition: Long?,
    val isTrailer: Boolean,
    val subName: String,
    val rewindDurationSec: Long,
    val isRewind: Boolean,
    val description: String,
    open val dataController: DataController,
    val mediaInfo: Map<Long?, MediaEventData?>,
    val isSaveProgress: Boolean,
) {
    protected val scope = DefaultDomainScope()
    private var urlJob: Job? = null

    var nextMediaObject: TordanorMediaObject? = null
    var previousMediaObject: TordanorMediaObject? = null

    var userSelections: MediaObjectSelections = MediaObjectSelections()
        private set

    private var latestPosition: Long = startPosition ?: 0L
    private var lastPlayingParams: CurrentPlayingParams? = null

    private val _playerItemFlow = MutableStateFlow<PlayerItemNew?>(null)
    val playerItemFlow: StateFlow<PlayerItemNew?> = _playerItemFlow

    private val _errorFlow = MutableStateFlow<DataResult<MediaUrl>?>(null)
    val errorFlow: StateFlow<DataResult<MediaUrl>?> = _errorFlow

    private val _accessFlow = MutableStateFlow(true)

    private val _isSeekAvailableByDefault = MutableStateFlow(isCan_seek)

    val isSeekAvailableByDefault: StateFlow<Boolean>
        @JvmName("seekAvailableByDefaultFlow") get() = _isSeekAvailableByDefault

    fun isSeekAvailableByDefault(): StateFlow<Boolean> = _isSeekAvailableByDefault

    val mediaAnalyticId: Int
        @JvmName("mediaAnalyticIdValue") get() = contentId

    fun getMediaAnalyticId(): Int = contentId

    fun getLatestPosition(): Long = latestPosition

    /** True when itemId does not unlock this item (another item is the PIN-unlocked one). */
    open fun isItemLocked(itemId: Int?): Boolean = itemId != contentId

    fun isAccessEnable(): Boolean = updateHelper.isAccessEnable(this).also { _accessFlow.value = it }

    /** Access was refused: nothing is requested, the feature decides what the user sees. */
    protected fun accessingFailed() {
        _playerItemFlow.value = null
        updateHelper.onAccessFailed(this)
    }

    /** Requests the playback address and publishes the result. */
    abstract suspend fun requestUrl()

    /** The address of the item with the position to resume from, for a reload. */
    abstract suspend fun provideSimpleMediaData(): SimpleMediaData

    /** Publishes a player item for a successful answer, the failure otherwise. */
    protected fun handlerUrlResult(response: DataResult<MediaUrl>) {
        val mediaUrl = response.data
        if (response.requestStatus is RequestStatus.SUCCESS && mediaUrl != null) {
            _errorFlow.value = null
            _playerItemFlow.value = PlayerItemNew(
                mediaAnalyticId = getMediaAnalyticId(),
                contentTitle = contentTitle,
                mediaUrl = mediaUrl,
                startPosition = latestPosition.takeIf { it > 0L },
                posterUrl = posterUrl,
                streamType = streamType,
                isRewind = isRewind,
                sendPlayingParamsLambda = { params -> updateResolverParams(params) },
            )
        } else {
            _playerItemFlow.value = null
            _errorFlow.value = response
        }
    }

    open fun provideTitle(): String = contentTitle

    open fun provideSubName(isMini: Boolean): String = subName

    open fun providePartnerAppLink(): PartnerAppData? = partnerAppData

    /**
     * The programme on air at the current position of a live or recorded stream, if known; a recording
     * falls back to its programme, live has none between programmes.
     */
    open fun provideMediaInfoObject(): MediaEventData? {
        if (mediaInfo.isEmpty()) return null
        val nowSec = if (streamType == StreamType.Live) System.currentTimeMillis() / 1000 else latestPosition / 1000
        return mediaInfo.values.firstOrNull { data ->
            data != null && (data.startTime ?: Long.MIN_VALUE) <= nowSec && nowSec < (data.endTime ?: Long.MAX_VALUE)
        } ?: mediaInfo.values.firstOrNull { it != null }.takeIf { streamType != StreamType.Live }
    }

    /** Whether the item may be played and sought, updated by every access check. */
    fun itemAccessPropertiesFlow(): Flow<ItemAccessProperties> =
        _accessFlow.map { ItemAccessProperties(isAccessEnable = it, isSeekAvailable = it && _isSeekAvailableByDefault.value) }

    fun start() {
        urlJob?.cancel()
        urlJob = scope.launch { requestUrl() }
    }

    fun stop() {
        urlJob?.cancel()
        urlJob = null
    }

    /** The player's latest params: keeps the position (for resume) and passes them to the feature. */
    fun updateResolverParams(params: CurrentPlayingParams) {
        lastPlayingParams = params
        if (isSaveProgress && !params.isError) {
            latestPosition = if (params.isEnded) 0L else params.position
        }
        params.audioTrack?.language?.let { userSelections.audioLang = it }
        params.subtitleTrack?.language?.let { userSelections.subLang = it }
        updateHelper.onPlayingParams(this, params)
    }

    /** Forgets the last reported params (a new playback session starts). */
    fun resetEventsResolver() {
        lastPlayingParams = null
    }

    fun resetSelections() {
        userSelections = MediaObjectSelections()
    }
}
