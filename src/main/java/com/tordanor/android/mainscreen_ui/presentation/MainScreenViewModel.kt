/*
 * Keeps the main screen's Compose UI state, built from the model carried by main screen use case
 * events, and routes player and feature events from the TV use case. onCreateLogic starts two
 * collectors on the IO dispatcher and then sends the initial main screen action. Main screen start
 * and update events go through handleUpdateEvent, which rebuilds the state under a mutex. The
 * onAction methods forward clicks unchanged to the matching use case.
 */
package com.tordanor.android.mainscreen_ui.presentation

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.mainscreen_core.MainScreenAction
import com.tordanor.android.mainscreen_core.MainScreenEvent
import com.tordanor.android.mainscreen_core.MainScreenModel
import com.tordanor.android.mainscreen_core.MainScreenUseCase
import com.tordanor.android.mainscreen_core.isEmpty
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiState
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MainScreenViewModel(
    val mainScreenUseCase: MainScreenUseCase,
    private val tvUseCase: TvUseCase,
    private val moviesUseCase: MoviesUseCase,
    private val tvShowUseCase: TvShowUseCase
) : MobileBaseViewModel() {

    /**
     * Starts as Loading, because generateUiState(null) takes the null-model branch.
     */
    private val _uiState = mutableStateOf(generateUiState(null))
    val uiState: State<MainScreenUiState> = _uiState

    companion object {
        /**
         * Chooses the state by checks on the model; for example, a model whose source is present
         * but empty gives Empty, and a null model or a null source gives Loading.
         */
        internal fun generateUiState(model: MainScreenModel?): MainScreenUiStateMain {
            val source = model?.source
            return when {
                model == null || source == null -> MainScreenUiStateMain.Loading
                source.isEmpty() -> MainScreenUiStateMain.Empty
                else -> {
                    MainScreenUiStateMain.Content(
                        subItem = model.subSelected,
                        selectedType = model.type,
                        source = source
                    )
                }
            }
        }
    }

    /**
     * Shared by every handleUpdateEvent coroutine so that only one at a time rebuilds and writes
     * uiState.
     */
    private val singleMutex = Mutex()

    /** The channel that a home row item started, for the player. */
    val mediaObjectStateFlow = MutableStateFlow<Any?>(null)

    override fun onCreateLogic() {
        // The flag makes a second call return at once, so the collectors are never started twice
        // and the initial action is sent only once.
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true

        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest cancels the block still running for an earlier event when a newer one
            // arrives.
            tvUseCase.eventFlow.collectLatest {
                if (it.event is CommonEvent.MediaObjectEvent) {
                    // The latest media object replaces the previous value, so collectors of
                    // mediaObjectStateFlow see only the most recent one.
                    mediaObjectStateFlow.value = it.event.mediaObject
                } else if (it.event is CommonEvent.InternalFeatureEvent) {
                    postUpdateEvent(it.event)
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            mainScreenUseCase.eventFlow.collectLatest {
                val event = it.event
                val state = it.model

                // A start event and a model update both rebuild the state from the event's model.
                if (event is MainScreenEvent.StartEvent) {
                    handleUpdateEvent(state)
                } else if (event is MainScreenEvent.UpdateModel) {
                    handleUpdateEvent(state)
                } else if (event is CommonEvent.RefreshPaymentStateEvent) {
                    // A payment refresh is passed on through postUpdateEvent; main screen events
                    // of any other kind are ignored here.
                    postUpdateEvent(event)
                }
            }
        }

        val action = MainScreenAction.InitialAction()
        // Sent after both collectors are launched.
        mainScreenUseCase.onAction(action)
    }

    // Content is always replaced; any other state only when it actually changes.
    private fun handleUpdateEvent(model: MainScreenModel) {
        viewModelScope.launch(Dispatchers.IO, start = CoroutineStart.UNDISPATCHED) {
            // Each update runs in its own coroutine on IO, so the lock keeps the read, compare and
            // write of uiState from interleaving between two updates; started undispatched, the
            // updates queue for the lock in the order the events arrive.
            singleMutex.withLock {
                val resultUiState = generateUiState(model = model)
                val currentUiState = uiState.value
                if (currentUiState is MainScreenUiStateMain.Content) {
                    _uiState.value = resultUiState
                } else if (currentUiState != resultUiState) {
                    _uiState.value = resultUiState
                }
            }
        }
    }

    // The home rows hand their clicks to the use case of the feature they open.
    fun onAction(action: Action) = mainScreenUseCase.onAction(action)

    /**
     * Returns whatever tvUseCase.onAction returns, like the other forwarding methods.
     */
    fun onTvAction(action: Action) = tvUseCase.onAction(action)

    fun onMovieAction(action: Action) = moviesUseCase.onAction(action)

    fun onTvShowAction(action: Action) = tvShowUseCase.onAction(action)
}
