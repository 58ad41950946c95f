/*
 * Bridges the live-events use case to the phone screens. It collects the use case's eventFlow once
 * per view model and turns each model into a MobileLiveEventsPreviewUiState held in Compose state.
 * CommonEvents are forwarded to postUpdateEvent, actions pass straight to the use case, and the
 * player object is read directly from the use case's media flow.
 */
package com.tordanor.android.live_events_ui.presentation.mobile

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
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPreviewUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.generateMobileLiveEventsUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch

/** Turns the live-events use case's models into the state the phone screens draw. */
class MobileLiveEventsViewModel(private val useCase: LiveEventsUseCase) : MobileBaseViewModel() {
    private val _uiState = mutableStateOf(generateMobileLiveEventsUiState(null))
    val uiState: MutableState<MobileLiveEventsPreviewUiState> = _uiState

    /** The event the player plays, null while none does. */
    val mediaObjectStateFlow: StateFlow<TordanorMediaObject?> get() = useCase.mediaObjectFlow

    override fun onCreateLogic() {
        // The collection starts only once, even if onCreateLogic runs again; the list check below
        // runs on every call.
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            viewModelScope.launch(Dispatchers.IO) {
                // eventFlow does not replay, so the current model is drawn the moment the
                // subscription begins, and later values replace it.
                useCase.eventFlow.onSubscription { _uiState.value = generateMobileLiveEventsUiState(useCase.model) }.collect { value ->
                    if (value.event is CommonEvent) postUpdateEvent(value.event)
                    _uiState.value = generateMobileLiveEventsUiState(value.model)
                }
            }
        }
        // Opened without an event (navigation set none up): the events list.
        if (useCase.model.source == null) {
            // Runs only while the model has no source. A section that navigation has already set
            // up has a source and keeps its event.
            onAction(LiveEventsAction.UpdateModelAction(null, LiveEventsState.List(SourceDataType.DefaultType), NavigationItems.LIVE_EVENTS_MAIN, false))
        }
    }

    fun onAction(action: Action) {
        // Handled in the use case's own scope, and returns before the action is applied.
        useCase.onAction(action)
    }
}
