package com.tordanor.android.vod_ui.presentation.mobile.movies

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
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviesUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.generateMoviesUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch

/** Turns the movies use case's models into the state the phone movie screens draw. */
class MobileMoviesViewModel(private val useCase: MoviesUseCase) : MobileBaseViewModel() {
    // Every model redraws: the model changes its movies in place (favourite, purchase), so a new state may equal the last.
    private val _uiState = mutableStateOf(generateMoviesUiState(null), neverEqualPolicy())
    val uiState: MutableState<MoviesUiState> = _uiState

    /** The movie the player plays, null while none does. */
    val mediaObjectStateFlow: StateFlow<TordanorMediaObject?> get() = useCase.mediaObjectFlow

    override fun onCreateLogic() {
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            viewModelScope.launch(Dispatchers.IO) {
                useCase.eventFlow.onSubscription { _uiState.value = generateMoviesUiState(useCase.model) }.collect { value ->
                    if (value.event is CommonEvent) postUpdateEvent(value.event)
                    _uiState.value = generateMoviesUiState(value.model)
                }
            }
        }
        // A screen opened with a movie (navigation set it up) keeps it; otherwise the main screen loads
        // (again after a log out or a profile switch, which clear the use case).
        if (useCase.model.rows == null && useCase.model.source == null) {
            // Nothing of the last session shows while the new one loads.
            _uiState.value = generateMoviesUiState(useCase.model)
            onAction(VodAction.InitialAction)
        }
    }

    fun onAction(action: BaseAction) {
        if (action is Action) useCase.onAction(action)
    }
}
