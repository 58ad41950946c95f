package com.tordanor.android.vod_ui.presentation.mobile.tv_show

import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.vod_core.VodAction
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowsUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.generateTvShowsUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch

/** Turns the TV-show use case's models into the state the phone TV-show screens draw. */
class MobileTvShowViewModel(private val useCase: TvShowUseCase) : MobileBaseViewModel() {
    // The use case changes the shown show in place (a favourite), so each model is drawn again.
    private val _uiState = mutableStateOf(generateTvShowsUiState(null), neverEqualPolicy())
    val uiState: MutableState<TvShowsUiState> = _uiState

    /** The episode the player plays, null while none does. */
    val mediaObjectStateFlow: StateFlow<TordanorMediaObject?> get() = useCase.mediaObjectFlow

    override fun onCreateLogic() {
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            viewModelScope.launch(Dispatchers.IO) {
                useCase.eventFlow.onSubscription { _uiState.value = generateTvShowsUiState(useCase.model) }.collect { value ->
                    if (value.event is CommonEvent) postUpdateEvent(value.event)
                    _uiState.value = generateTvShowsUiState(value.model)
                }
            }
        }
        // A screen opened on a show (navigation set it up) keeps it; otherwise the list loads (again
        // after a log out or a profile switch, which clear the use case).
        if (useCase.model.source == null && useCase.model.selectedShow == null) {
            // Nothing of the last session shows while the new one loads.
            _uiState.value = generateTvShowsUiState(useCase.model)
            onAction(VodAction.InitialAction)
        }
    }

    fun onAction(action: BaseAction) {
        if (action is Action) useCase.onAction(action)
    }
}
