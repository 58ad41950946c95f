package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.media.MediaEventData
import com.tordanor.android.base_core.domain.tv_core.CategoryChannelDto
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.SearchChannelResult
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.TvType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Live TV: the category types and channels of the TV screens, starting a channel through its
 * gates (PIN, ACL, payment) and the quick switch by typed number. The channel list and the
 * started channel are kept in the shared ChannelModel, where EPG and catch-up find them.
 */
class TvUseCase(
    private val appRepository: TVRepository,
    private val masterBrain: MasterBrain,
    private val channelModel: ChannelModel,
    private val mediaObjectHelper: Any?,
) : BaseUseCase {

    private val scope = DefaultDomainScope()

    var model: TvModel = TvModel()
        private set

    private val _eventFlow = MutableSharedFlow<TvModelValue>(replay = 0, extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<TvModelValue> = _eventFlow

    /** A channel started by the navigation that opens a TV screen, until the screen takes it: it listens only after the start. */
    @Volatile private var startedChannel: TvModelValue? = null

    init {
        masterBrain.registerUseCase(this)
    }

    /** The started channel that no TV screen has taken yet, once. */
    fun takeStartedChannel(): TvModelValue? = startedChannel.also { startedChannel = null }

    override fun onAction(action: Action) {
        scope.launch { handleAction(action) }
    }

    suspend fun handleAction(action: Action) {
        when (action) {
            is TvAction.InitialAction -> loadTypes()
            is TvAction.SelectType -> selectType(action.type)
            is TvAction.PlayChannel -> playChannel(action.channel)
            is TvAction.QuickChannelSwitch -> quickSwitch(action.number)
            is TvAction.SearchChannel -> searchChannel(action.number)
        }
    }

    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.ClearEvent -> {
                model = TvModel()
                startedChannel = null
                channelModel.clear()
            }
            is BrainEvent.ContentUpdatedEvent -> if (!model.isLoading) loadTypes()
            // Opened from another screen with a channel (a home row, a search result): start it.
            is BrainEvent.PreNavigationSetupEvent -> when (val arg = event.action) {
                is TvAction -> handleAction(arg)
                is CommonAction.SelectAction -> (arg.entityAsNavigationArg as? ChannelItem)?.let { playChannel(it, isOpening = true) }
                else -> Unit
            }
            else -> Unit
        }
    }

    private suspend fun loadTypes() {
        val types = appRepository.getTypesForTvMainScreen(
            isShowTotal = true, isShowFav = true, isShowCatchUp = false, isShowRecent = false, tvType = TvType.TV,
        )
        channelModel.types = types
        model = model.copy(types = types)
        val type = channelModel.selectedType?.takeIf { kept -> types.any { it.typeId == kept.typeId } } ?: types.firstOrNull()
        if (type != null) selectType(type) else {
            model = model.copy(isLoading = false)
            emit(TvEvent.ModelUpdated)
        }
    }

    private suspend fun selectType(type: SourceDataType) {
        val result = appRepository.getTvChannels(type, isHideLocked = false)
        if (result.requestStatus != RequestStatus.SUCCESS) masterBrain.onAction(BrainAction.ErrorAction(result))
        val channels = result.data ?: emptyList()
        channelModel.selectedType = type
        channelModel.channels = channels
        model = model.copy(selectedType = type, channels = channels, isLoading = false)
        emit(TvEvent.ModelUpdated)
    }

    private suspend fun playChannel(channel: ChannelItem, isOpening: Boolean = false) {
        val base = channel.channel
        val gate = channelGate(channel.id, base.locked, base.isBlockedByAcl, base.free, base.purchaseInfo)
        if (gate != ChannelGate.OPEN) {
            if (gate == ChannelGate.GUEST) masterBrain.onAction(BrainAction.SignRegAction)
            // The screen opened with it shows the refusal (its PIN or payment) when it comes.
            val refused = TvModelValue(model, TvEvent.ChannelRefusedEvent(channel, gate))
            startedChannel = refused.takeIf { isOpening }
            _eventFlow.emit(refused)
            return
        }
        // A channel outside the shown category (a typed number) turns the list to all channels, the first
        // category, so that channel up / down go on from it.
        if (model.channels.isNotEmpty() && model.channels.none { it.id == channel.id }) model.types.firstOrNull()?.let { selectType(it) }
        channelModel.selectedChannel = channel
        appRepository.saveLatestTVChannelId(channel.id)
        model = model.copy(selectedChannel = channel)
        // The channel's programmes (seconds), from which the player's bar takes the one on air: read after the
        // start, so that zapping waits for none.
        val mediaInfo = ConcurrentHashMap<Long?, MediaEventData?>()
        val started = TvModelValue(model, CommonEvent.MediaObjectEvent(createMediaObject(channel, mediaInfo = mediaInfo)))
        startedChannel = started.takeIf { isOpening }
        _eventFlow.emit(started)
        scope.launch {
            appRepository.getEpgItemsByBaseChannels(listOf(base)).data?.firstOrNull()?.programmes?.forEach {
                mediaInfo[it.startMillis / 1000] = MediaEventData(it.title, it.startMillis / 1000, it.stopMillis / 1000, it.description)
            }
        }
    }

    private suspend fun quickSwitch(number: String) {
        val type = model.selectedType ?: SourceDataType.DefaultType
        val found = appRepository.getChannelItemByNumber(number, null, 0, false, type)?.second
            ?: number.toIntOrNull()?.let { channelModel.findByNumber(it) }
        if (found == null) emit(TvEvent.ChannelNotFoundEvent(number)) else playChannel(found)
    }

    /** Answers the typed number with the channel and its category, or with none. */
    private suspend fun searchChannel(number: String) {
        val type = model.selectedType ?: SourceDataType.DefaultType
        val found = appRepository.getChannelItemByNumber(number, null, 0, false, type)
        emit(CommonEvent.InternalFeatureEvent(SearchChannelResult(found?.let { CategoryChannelDto(it.first, it.second) })))
    }

    /** A live media object of the channel whose access is checked again when the player starts it. */
    fun createMediaObject(channel: ChannelItem, openFrom: String = "tv", mediaInfo: Map<Long?, MediaEventData?> = emptyMap()): TvTordanorMediaObject {
        val base = channel.channel
        val helper = ChannelAccessHelper(
            gate = { channelGate(channel.id, base.locked, base.isBlockedByAcl, base.free, base.purchaseInfo) },
            onRefused = { _, gate -> scope.launch { emit(TvEvent.ChannelRefusedEvent(channel, gate)) } },
        )
        return TvTordanorMediaObject(helper, channel, openFrom, TvDataController(appRepository), mediaInfo)
    }

    private suspend fun emit(event: Event) {
        _eventFlow.emit(TvModelValue(model, event))
    }
}
