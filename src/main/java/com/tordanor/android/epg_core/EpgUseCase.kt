/*
 * Keeps the guide's model and turns guide actions into model updates and playback events. Actions
 * go through handleAction to loadTypes and selectType, which read categories, channels and
 * programmes from the repository. Each change goes through update, which stores the model and then
 * emits it with an event on eventFlow. catchupOf decides whether a picked programme has a
 * recording, and playCatchup checks the channel's gate again before it builds a media object.
 */
package com.tordanor.android.epg_core

import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.TvType
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.catchup_core.createCatchupMediaObject
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_core.entity.EpgEvent
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_core.channelGate
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The programme guide: the channels of a category with their programmes, one day at a time.
 * Picking a programme offers its recording when it has ended and the channel still keeps it;
 * playing the recording goes through the channel's gates (PIN, ACL, payment).
 */
class EpgUseCase(
    private val appRepository: TVRepository,
    private val channelModel: ChannelModel,
    private val masterBrain: MasterBrain,
) : BaseUseCase {

    /**
     * The scope onAction and the refusal callback of playCatchup launch their coroutines on.
     */
    private val scope = DefaultDomainScope()

    /** The clock of the guide, in epoch millis. */
    var clock: () -> Long = { System.currentTimeMillis() }

    /**
     * Replaced as a whole by copy, never changed in place, so an emitted EpgModelValue keeps the
     * model it was sent with.
     */
    var model: EpgModel = EpgModel()
        private set

    /**
     * With no replay, a collector sees only what is emitted after it subscribes. The buffer of 16
     * with DROP_OLDEST means emit never suspends, and a slow collector loses the oldest events
     * first.
     */
    private val _eventFlow = MutableSharedFlow<EpgModelValue>(replay = 0, extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<EpgModelValue> = _eventFlow

    init {
        // Registered at construction, so brain events such as PreNavigationSetupEvent can reach an
        // instance before any screen sends it an action.
        masterBrain.registerUseCase(this)
    }

    override fun onAction(action: Action) {
        // Returns at once and runs the action in its own coroutine; onBrainEvent calls
        // handleAction directly to finish it within the event.
        scope.launch { handleAction(action) }
    }

    suspend fun handleAction(action: Action) {
        when (action) {
            is EpgAction.InitialAction -> loadTypes()
            is EpgAction.SelectType -> selectType(action.type)
            is EpgAction.SelectChannel -> {
                // A channel outside the shown category (a typed number) turns the guide to the first one, all channels.
                if (model.channels.isNotEmpty() && model.channels.none { it.id == action.channelItem.id }) model.types.firstOrNull()?.let { selectType(it) }
                // Copies model after any selectType, so the new category's channels and days stay
                // in place.
                update(model.copy(selectedChannel = action.channelItem))
            }
            is EpgAction.SelectDate -> update(model.copy(selectedDay = action.dayStartMillis, selectedProgramme = null))
            is EpgAction.SelectProgramme -> update(
                model.copy(
                    selectedChannel = action.channelItem,
                    selectedProgramme = EpgSelectedProgramme(action.programme, action.programme?.let { catchupOf(action.channelItem, it) }),
                ),
            )
            is EpgAction.PlayCatchup -> playCatchup(action.channelItem, action.programme)
        }
    }

    /**
     * ClearEvent resets to a loading model without emitting, so ContentUpdatedEvent is ignored
     * until the guide is loaded again.
     */
    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.ClearEvent -> model = EpgModel()
            // A shown guide reads the synced channels again, as the TV list does.
            is BrainEvent.ContentUpdatedEvent -> if (!model.isLoading) loadTypes(model.selectedType)
            is BrainEvent.PreNavigationSetupEvent -> (event.action as? EpgAction)?.let { handleAction(it) }
            else -> Unit
        }
    }

    /** The guide's categories, on [shown] (a refresh keeps its own), else the TV tab's, else the first. */
    private suspend fun loadTypes(shown: SourceDataType? = null) {
        // The TV tab's categories when it has any; otherwise the repository's, with Total and
        // Favourites but without catch-up or recent.
        val types = channelModel.types.ifEmpty {
            appRepository.getTypesForTvMainScreen(
                isShowTotal = true, isShowFav = true, isShowCatchUp = false, isShowRecent = false, tvType = TvType.TV,
            )
        }
        // Stored before selectType, so its copies keep them; nothing is emitted here.
        model = model.copy(types = types)
        // Example: a shown type with typeId 5 is kept only if the new list still has typeId 5,
        // else the first type is used.
        val type = (shown ?: channelModel.selectedType)?.takeIf { kept -> types.any { it.typeId == kept.typeId } } ?: types.firstOrNull()
        // With no categories, loading ends with empty lists, which the screen shows as Empty.
        if (type != null) selectType(type) else update(model.copy(isLoading = false))
    }

    private suspend fun selectType(type: SourceDataType) {
        val channelsResult = appRepository.getTvChannels(type, isHideLocked = false)
        // A failed request is reported to the brain, but loading goes on with whatever data came
        // back, or none.
        if (channelsResult.requestStatus != RequestStatus.SUCCESS) masterBrain.onAction(BrainAction.ErrorAction(channelsResult))
        val channels = channelsResult.data ?: emptyList()
        val epgResult = appRepository.getEpgItemsByBaseChannels(channels.map { it.channel })
        if (epgResult.requestStatus != RequestStatus.SUCCESS) masterBrain.onAction(BrainAction.ErrorAction(epgResult))
        val epgItems = epgResult.data ?: emptyList()
        // Each programme adds the local midnight of its start. A programme from 23:30 to 01:00
        // adds only its first day, although dayItems also shows it on the next day.
        val days = epgItems.flatMap { it.programmes }.map { DateFormatUtils.localDayStart(it.startMillis) }.distinct().sorted()
        val today = DateFormatUtils.localDayStart(clock())
        // The selected day survives only a refresh of the same category with a day already set; a
        // new category starts at today. The picked programme is always cleared.
        update(
            model.copy(
                selectedType = type, channels = channels, epgItems = epgItems, days = days,
                selectedDay = if (model.selectedDay != 0L && model.selectedType?.typeId == type.typeId) model.selectedDay else today,
                selectedChannel = model.selectedChannel ?: channelModel.selectedChannel, selectedProgramme = null,
                isLoading = false,
            ),
        )
    }

    /**
     * The recording of a programme: only an ended one, on a channel with catch-up, not older than
     * the days the channel keeps.
     */
    fun catchupOf(channel: ChannelItem, programme: EpgProgramme): CatchupProgramme? {
        // A channel without catch-up has no recordings.
        val catchupItem = channel.catchupItem ?: return null
        val now = clock()
        // A programme that is running or still to come has no recording yet.
        if (programme.stopMillis > now) return null
        // A value of 0 or less means no age limit. Example: with 3 days, a programme that started
        // more than 3 × 86 400 000 ms before now is refused.
        if (catchupItem.days > 0 && programme.startMillis < now - catchupItem.days * EpgModel.DAY_MILLIS) return null
        // Times go from millis to seconds, and a missing title becomes an empty string.
        return CatchupProgramme(
            programme.id, programme.title ?: "", programme.startMillis / 1000, programme.stopMillis / 1000,
            programme.description, programme.icon, channel.id,
        )
    }

    private suspend fun playCatchup(channel: ChannelItem, programme: EpgProgramme) {
        // Checked again with the current clock, so a programme that aged out after the dialog
        // opened plays nothing.
        val recording = catchupOf(channel, programme) ?: return
        val catchupItem = channel.catchupItem
        val base = channel.channel
        // A lambda, so that createCatchupMediaObject can check the gate again later with the same
        // inputs.
        val gate = { channelGate(channel.id, base.locked, base.isBlockedByAcl, catchupItem.free, catchupItem.purchaseInfo) }
        val now = gate()
        if (now != ChannelGate.OPEN) {
            // A guest is also sent to sign in or register, and the refusal is still reported.
            if (now == ChannelGate.GUEST) masterBrain.onAction(BrainAction.SignRegAction)
            emit(EpgEvent.RefusedEvent(channel, channel.id, now))
            return
        }
        // The refusal callback is not suspending, so it launches the emit on scope.
        val mediaObject = createCatchupMediaObject(appRepository, catchupItem.id, channel.id, channel.name, recording, "epg", gate) { _, refused ->
            scope.launch { emit(EpgEvent.RefusedEvent(channel, channel.id, refused)) }
        }
        emit(CommonEvent.MediaObjectEvent(mediaObject))
    }

    private suspend fun update(newModel: EpgModel) {
        // Set before emitting, because emit packs the current model with the event.
        model = newModel
        emit(EpgEvent.ModelUpdated)
    }

    private suspend fun emit(event: Event) {
        _eventFlow.emit(EpgModelValue(model, event))
    }
}
