package com.tordanor.android.live_events_ui.presentation.stb

import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.generateStbLiveEventsUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.preview.AppScreenAction
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch

/** Turns the live-events use case's models into the state the set-top box screens draw. */
class StbLiveEventsViewModel(private val useCase: LiveEventsUseCase) : StbBaseViewModel() {
    private val _uiState = mutableStateOf(generateStbLiveEventsUiState(null))
    val uiState: MutableState<StbLiveEventsUiState> = _uiState

    /** The event the player plays, null while none does. */
    val mediaObjectStateFlow: StateFlow<TordanorMediaObject?> get() = useCase.mediaObjectFlow

    override fun onCreateLogic() {
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            // Collected on the main thread: the route starts this while it composes, and the screen's state is written between frames.
            viewModelScope.launch {
                useCase.eventFlow.onSubscription { _uiState.value = generateStbLiveEventsUiState(useCase.model) }.collect { value ->
                    if (value.event is CommonEvent) postUpdateEvent(value.event)
                    _uiState.value = generateStbLiveEventsUiState(value.model)
                }
            }
        }
        // Opened without an event (navigation set none up): the events list.
        if (useCase.model.source == null) {
            onAction(LiveEventsAction.UpdateModelAction(null, LiveEventsState.List(SourceDataType.DefaultType), NavigationItems.LIVE_EVENTS_MAIN, false))
        }
    }

    fun onAction(action: Action) {
        // The preview pager's actions: play opens the player on the event, a new page selects it.
        val model = useCase.model
        when (action) {
            is AppScreenAction.ShowScreen ->
                useCase.onAction(LiveEventsAction.UpdateModelAction(action.item, LiveEventsState.Player(action.type), NavigationItems.LIVE_EVENTS_PREVIEW, false))
            is AppScreenAction.ChangeCurrentAsset -> if (model.state is LiveEventsState.Preview && model.selectedItem?.id != action.item.id) {
                useCase.onAction(LiveEventsAction.UpdateModelAction(action.item, model.state, NavigationItems.LIVE_EVENTS_PREVIEW, false))
            }
            else -> useCase.onAction(action)
        }
    }
}
