/*
 * Runs catch-up as one CatchupModel that moves from categories to a category's channels, then to a
 * channel's programmes by day, then to a played programme. Actions come in through onAction
 * (launched in the use case's scope) or straight through handleAction. Each change is published on
 * eventFlow as a CatchupModelValue, which pairs the model snapshot with the event that caused it.
 * A failed repository call reports an ErrorAction to masterBrain but still updates the model with
 * whatever data came back, or with an empty list. Playing and the payment re-check both compute
 * the channel's ChannelGate, and anything but OPEN ends in refuse.
 */
package com.tordanor.android.catchup_core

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
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.catchup_core.entity.CatchupEvent
import com.tordanor.android.catchup_core.entity.CatchupsDto
import com.tordanor.android.epg_core.entity.EpgEvent
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_core.channelGate
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Catch-up: categories -> channels -> programmes by day -> play. Playing goes through the
 * channel's gates in order: PIN lock, ACL block, then payment (a guest is sent to sign in).
 */
class CatchupUseCase(
    private val appRepository: TVRepository,
    private val masterBrain: MasterBrain,
    private val mediaObjectHelper: Any?,
    private val channelModel: ChannelModel,
) : BaseUseCase {

    private val scope = DefaultDomainScope()

    /**
     * The model is replaced by copy at every step and never changed in place. The screen logic
     * reads it directly when created and when started, and otherwise takes the snapshot carried by
     * each event.
     */
    var model: CatchupModel = CatchupModel()
        private set

    /**
     * With no replay, a subscriber sees only events emitted after it subscribes, and an emit with
     * no subscriber is lost. The 16 extra slots with DROP_OLDEST keep emit from suspending, so a
     * collector 17 events behind loses the oldest one.
     */
    private val _eventFlow = MutableSharedFlow<CatchupModelValue>(replay = 0, extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** Whether the selected programme plays; a refused one stays selected only for the replay after its PIN. */
    private var isProgramPlaying = false
    val eventFlow: SharedFlow<CatchupModelValue> = _eventFlow

    init {
        masterBrain.registerUseCase(this)
    }

    override fun onAction(action: Action) {
        // Returns at once and runs the action later in its own coroutine; onBrainEvent instead
        // calls handleAction in its caller's coroutine.
        scope.launch { handleAction(action) }
    }

    /**
     * Actions of unlisted types are ignored, and so is a payment check whose item is not a
     * Catchup. A SelectCatchupAction without a programme opens the channel; with a programme it
     * plays it.
     */
    suspend fun handleAction(action: Action) {
        when (action) {
            is CatchupFeatureAction.InitialAction -> loadTypes()
            is CatchupFeatureAction.SelectType -> selectType(action.type)
            is CatchupFeatureAction.SelectDate -> {
                // The day is not checked against programmesByDay, so a day with no entry shows an
                // empty list. Dropping the programme also stops a playing recording on the screen
                // side.
                model = model.copy(selectedDate = action.dayStartSec, selectedProgram = null)
                emit(EpgEvent.ModelUpdated)
            }
            is CatchupAction.SelectCatchupAction ->
                if (action.programme == null) selectCatchup(action.catchup) else play(action.catchup, action.programme)
            is CatchupAction.OnBack -> back()
            is CommonAction.CheckPaymentStateAction -> (action.item as? Catchup)?.let { checkPayment(it, action.successAction) }
        }
    }

    /**
     * ClearEvent resets the whole model, categories included, without emitting, so the next start
     * loads again. A SelectAction carrying a Catchup opens that channel's programmes.
     */
    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.ClearEvent -> model = CatchupModel()
            // Opened from another screen with a catch-up channel (a home row): show its programmes.
            is BrainEvent.PreNavigationSetupEvent -> when (val arg = event.action) {
                is CatchupAction, is CatchupFeatureAction -> handleAction(arg)
                is CommonAction.SelectAction -> (arg.entityAsNavigationArg as? Catchup)?.let { selectCatchup(it) }
                else -> Unit
            }
            else -> Unit
        }
    }

    /**
     * Asks for paid, free and subscription categories together. The selected category is kept
     * while its typeId is still listed, otherwise the first is taken: kept id 5 with ids 3 and 5
     * gives 5, and with only 3 it gives 3. With no categories, loading simply stops.
     */
    private suspend fun loadTypes() {
        val result = appRepository.getTvCategoryListForCatchups(isPayed = true, isFree = true, isSubscription = true)
        if (result.requestStatus != RequestStatus.SUCCESS) masterBrain.onAction(BrainAction.ErrorAction(result))
        val types = (result.data ?: emptyList()).map { CatchupCategoryType(it) }
        model = model.copy(types = types)
        val type = model.featureState?.type?.takeIf { kept -> types.any { it.typeId == kept.typeId } } ?: types.firstOrNull()
        if (type != null) selectType(type) else {
            model = model.copy(isLoading = false)
            emit(EpgEvent.ModelUpdated)
        }
    }

    /**
     * Keeps the current backFromScreen, replaces the channel list and clears every selection below
     * the category.
     */
    private suspend fun selectType(type: SourceDataType) {
        val result = appRepository.getAvailableCatchupsByCategoryId(type.typeId)
        if (result.requestStatus != RequestStatus.SUCCESS) masterBrain.onAction(BrainAction.ErrorAction(result))
        val catchups = result.data ?: emptyList()
        model = model.copy(
            featureState = CatchupFeatureState(type, model.featureState?.backFromScreen),
            catchups = CatchupsDto(type.typeId, catchups.toPersistentList()),
            selectedCatchup = null, programmesByDay = emptyMap(), selectedDate = null, selectedProgram = null,
            isLoading = false,
        )
        emit(EpgEvent.ModelUpdated)
    }

    /** Opens a channel's programmes, newest day first selected, each day in time order. */
    private suspend fun selectCatchup(catchup: Catchup) {
        val result = appRepository.refreshCatchupProgrammsByChannelId(catchup.catchupChannel.id)
        if (result.requestStatus != RequestStatus.SUCCESS) masterBrain.onAction(BrainAction.ErrorAction(result))
        // Each day is sorted by startSec and the days by key, so lastOrNull picks the latest day:
        // keys 200 and 100 become 100, 200, and 200 is selected. An empty result leaves
        // selectedDate null.
        val byDay = (result.data ?: emptyMap()).mapValues { (_, list) -> list.sortedBy { it.startSec } }.toSortedMap()
        val old = model.selectedProgram
        model = model.copy(selectedCatchup = catchup, programmesByDay = byDay, selectedDate = byDay.keys.lastOrNull(), selectedProgram = null)
        // The previous programme goes out with the event next to null, because every channel open
        // clears the programme selection.
        emit(CatchupEvent.RefreshSelectedProgramEvent(old, null))
    }

    private suspend fun play(catchup: Catchup, programme: CatchupProgramme) {
        val channel = catchup.catchupChannel
        // Kept as a function so that createCatchupMediaObject can evaluate the gates again. Its
        // refusal callback is not suspending, so the emit is launched in scope.
        val gate = { channelGate(channel.id, channel.locked, channel.isBlockedByAcl, channel.free, channel.purchaseInfo) }
        val now = gate()
        // Selected even when refused, so back can tell a refused programme (isProgramPlaying
        // false) from a playing one.
        model = model.copy(selectedCatchup = catchup, selectedProgram = programme)
        isProgramPlaying = now == ChannelGate.OPEN
        if (now != ChannelGate.OPEN) return refuse(channel.id, now)
        val mediaObject = createCatchupMediaObject(
            appRepository, catchup.id, channel.id, channel.name, programme, "catchup", gate,
        ) { _, refused -> scope.launch { emit(EpgEvent.RefusedEvent(null, channel.id, refused)) } }
        // Recorded with the current wall-clock time in milliseconds, before the media object is
        // published.
        appRepository.insertRecentlyWatchedCatchup(channel.id, programme, channel, System.currentTimeMillis())
        emit(CommonEvent.MediaObjectEvent(mediaObject))
    }

    /** A channel's gates checked again (it may have been bought meanwhile): open runs [successAction]. */
    private suspend fun checkPayment(catchup: Catchup, successAction: (() -> Unit)?) {
        val channel = catchup.catchupChannel
        val now = channelGate(channel.id, channel.locked, channel.isBlockedByAcl, channel.free, channel.purchaseInfo)
        if (now == ChannelGate.OPEN) successAction?.invoke() else refuse(channel.id, now)
    }

    /** A guest is sent to sign in; the refusal is shown either way. */
    private suspend fun refuse(channelId: Int, gate: ChannelGate) {
        if (gate == ChannelGate.GUEST) masterBrain.onAction(BrainAction.SignRegAction)
        emit(EpgEvent.RefusedEvent(null, channelId, gate))
    }

    private suspend fun back() {
        // Steps back one level per call. A playing programme closes first and leaves its channel
        // open; otherwise an open channel closes with its days. With neither, masterBrain gets
        // BackAction and nothing is emitted. A refused programme counts as not playing, so back
        // closes its channel at once.
        model = when {
            model.selectedProgram != null && isProgramPlaying -> model.copy(selectedProgram = null).also { isProgramPlaying = false }
            model.selectedCatchup != null -> model.copy(selectedCatchup = null, programmesByDay = emptyMap(), selectedDate = null, selectedProgram = null)
            else -> {
                masterBrain.onAction(BrainAction.BackAction)
                return
            }
        }
        emit(EpgEvent.ModelUpdated)
    }

    private suspend fun emit(event: Event) {
        // The model is read at emit time, so the event carries the state after its step.
        _eventFlow.emit(CatchupModelValue(model, event))
    }
}
