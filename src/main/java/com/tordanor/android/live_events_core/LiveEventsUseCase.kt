/*
 * Keeps the live-events model and changes it only under a mutex, either from actions launched on
 * its own scope or from the brain's events. Both update and checkPayment end in emit. emit first
 * points mediaObjectFlow at the selected event in the Player state (null otherwise), then sends
 * the model and its event on eventFlow. Back with no saved model is handed to the MasterBrain, and
 * a paging source is reused while the state's type stays the same.
 */
package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.vod_core.VodTordanorMediaObject
import com.tordanor.android.vod_core.follow
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.vod_core.vodPagingSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Live events: a row's events, the preview pager on one event and the player. Whether an event
 * may play (inside its window or recorded) is decided by the preview's play button.
 */
class LiveEventsUseCase(
    private val repository: LiveEventRepository,
    private val masterBrain: MasterBrain,
    // Held in the graph's form; the use case builds the player's object from the selected event.
    private val mediaObjectHelper: Any?,
) : BaseUseCase {

    private val scope = DefaultDomainScope()
    private val mutex = Mutex()

    /**
     * Read from outside without the lock (the view models do so), but written only while the mutex
     * is held.
     */
    var model: LiveEventsModel = LiveEventsModel()
        private set

    /**
     * There is no replay, and eight buffered slots drop the oldest when full. A collector
     * therefore sees only values emitted after it subscribes, which is why the view models seed
     * their state from model in onSubscription.
     */
    private val _eventFlow = MutableSharedFlow<LiveEventsModelValue>(replay = 0, extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<LiveEventsModelValue> = _eventFlow

    private val _mediaObjectFlow = MutableStateFlow<TordanorMediaObject?>(null)
    /** What the player state plays; null outside it. */
    val mediaObjectFlow: StateFlow<TordanorMediaObject?> = _mediaObjectFlow

    init {
        masterBrain.registerUseCase(this)
    }

    override fun onAction(action: Action) {
        // Returns at once. Each action runs in its own coroutine and takes the mutex, so two
        // actions never change the model at the same time.
        scope.launch { handleAction(action) }
    }

    suspend fun handleAction(action: Action) = mutex.withLock {
        // Action types not listed are ignored, and a payment check whose item is not a LiveEvent
        // does nothing.
        when (action) {
            is BrainAction -> masterBrain.onAction(action)
            is LiveEventsAction.UpdateModelAction -> update(action)
            is CommonAction.CheckPaymentStateAction -> (action.item as? LiveEvent)?.let { checkPayment(it, action.successAction) }
        }
    }

    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.PreNavigationSetupEvent -> (event.action as? LiveEventsAction.UpdateModelAction)?.let {
                // Starts from an empty model, so the old model is not compared against, a new
                // source is built and prevModel ends up null.
                mutex.withLock { model = LiveEventsModel(); update(it) }
            }
            // Resets the model without clearing mediaObjectFlow or emitting anything.
            BrainEvent.ClearEvent -> mutex.withLock { model = LiveEventsModel() }
            // Any navigation: the section opens afresh (the list, or what the navigation sets up), not on the last event or its player.
            BrainEvent.PreNavigationClearingEvent -> mutex.withLock { model = LiveEventsModel(); _mediaObjectFlow.value = null }
            else -> Unit
        }
    }

    private suspend fun update(action: LiveEventsAction.UpdateModelAction) {
        // At the first screen there is no saved model. Back then leaves the section through the
        // brain, and nothing is emitted.
        if (action.isFromBack) {
            val prev = model.prevModel
            if (prev == null) {
                masterBrain.onAction(BrainAction.BackAction)
                return
            }
            // The restored model's own prevModel becomes the next way back, so repeated Back
            // presses walk the chain one step at a time.
            model = prev
        } else {
            // An action without an item keeps the current selection unless it opens the list.
            // Example: in Preview on X, a Player action with a null item keeps X, while a List
            // action clears it. For prevModel: from list L, opening Preview P saves L; paging
            // inside P keeps L; Back then returns to L.
            model = model.copy(
                state = action.state,
                source = sourceFor(action.state.type),
                selectedItem = action.selectedItem ?: model.selectedItem.takeIf { action.state !is LiveEventsState.List },
                eventGroup = action.eventGroup,
                // Moving between events of the same screen (the preview pager) keeps its way back; a section opened
                // on an event from elsewhere has none of its own (Back goes back there).
                prevModel = if (model.state == action.state) model.prevModel else model.takeIf { it.source != null },
            )
        }
        // Runs on both branches, so returning to a saved model also refreshes the player object
        // and the screens.
        emit(LiveEventsEvent.ModelUpdated)
    }

    private suspend fun checkPayment(event: LiveEvent, successAction: (() -> Unit)?) {
        // If the server returns no data, the event keeps the purchase info it already had.
        val purchaseInfo = repository.getLiveEventById(event.id).data?.purchaseInfo ?: event.purchaseInfo
        // Writes into the instance that was passed in, so every holder of that same object sees
        // the new purchase state.
        event.purchaseInfo = purchaseInfo
        // Goes through emit, so the collector receives the current model alongside this
        // CommonEvent.
        emit(CommonEvent.RefreshPaymentStateEvent(event, successAction, purchaseInfo = purchaseInfo))
    }

    private fun sourceFor(type: SourceDataType): PagingSource<LiveEvent> {
        val current = model.source
        // Compares against the state from before the copy. Example: going from List(t) to
        // Preview(t) keeps the loaded pages, while a different type builds a fresh source.
        if (current != null && model.state.type == type) return current
        // Load failures go to the brain as an ErrorAction, and each page request asks the
        // repository for that page number and page size of this type.
        return vodPagingSource(LiveEvent::class.java, onError = { masterBrain.onAction(BrainAction.ErrorAction(it)) }) { page, perPage ->
            repository.getLiveEvents(type, BaseRequestModel(page, perPage))
        }
    }

    private suspend fun emit(event: Event) {
        // Only the Player state plays; in List or Preview this is null.
        val live = model.selectedItem?.takeIf { model.state is LiveEventsState.Player }
        // The player object is keyed by the event id, and its stream URL comes from the
        // repository's getLiveEventUrl.
        _mediaObjectFlow.follow(live?.id, false) { id ->
            VodTordanorMediaObject(id, live!!.name, live.videoPosterUrl, MediaStatisticsType.LIVE_EVENT, StreamType.Live, false, null) { repository.getLiveEventUrl(id) }
        }
        // Sent after the media flow is set, so a screen reacting to the event finds the player
        // object already in place.
        _eventFlow.emit(LiveEventsModelValue(model, event))
    }
}
