package com.tordanor.android.vod_ui.presentation.stb.movies

import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.vod_core.VodAction
import com.tordanor.android.vod_core.movies.MoviesUseCase
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch

/** Turns the movies use case's models into the state the set-top box movie screens draw. */
class StbMoviesViewModel(private val useCase: MoviesUseCase) : StbBaseViewModel() {
    // Every model redraws: the model changes its movies in place (favourite, purchase), so a new state may equal the last.
    private val _uiState = mutableStateOf(generateMoviesUiState(null), neverEqualPolicy())
    val uiState: MutableState<MoviesUiState> = _uiState

    /** The movie the player plays, null while none does. */
    val mediaObjectStateFlow: StateFlow<TordanorMediaObject?> get() = useCase.mediaObjectFlow

    override fun onCreateLogic() {
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            // Collected on the main thread: the route starts this while it composes, and the screen's state is written between frames.
            viewModelScope.launch {
                useCase.eventFlow.onSubscription { _uiState.value = generateMoviesUiState(useCase.model) }.collect { value ->
                    if (value.event is CommonEvent) postUpdateEvent(value.event)
                    _uiState.value = generateMoviesUiState(value.model)
                }
            }
            // A screen opened with a movie (navigation set it up) keeps it; otherwise the main screen loads.
            if (useCase.model.rows == null && useCase.model.source == null) onAction(VodAction.InitialAction)
        }
    }

    fun onAction(action: BaseAction) {
        if (action is Action) useCase.onAction(action)
    }
}
