/*
 * Keeps the main screen's UI state and the last media object up to date from three use case event
 * flows. One call to onCreateLogic starts one collector per flow and then sends the initial action
 * to the main screen use case. Media object events from the TV and catchup flows go into a shared
 * state flow. Internal feature events and payment refresh events go to postUpdateEvent. Main
 * screen models are turned into Loading, Empty or Content states by generateUiState and written to
 * a Compose state one at a time under a mutex.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.catchup_core.CatchupUseCase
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

class StbMainViewModel(
    val mainScreenUseCase: MainScreenUseCase,
    val tvUseCase: TvUseCase,
    val catchupUseCase: CatchupUseCase,
    val moviesUseCase: MoviesUseCase,
    val tvShowUseCase: TvShowUseCase,
) : StbBaseViewModel() {

    /**
     * Starts as Loading, because generateUiState returns Loading for a null model.
     */
    private val _uiState = mutableStateOf<MainScreenUiState?>(generateUiState(null))
    val uiState: State<MainScreenUiState?> = _uiState

    /**
     * Holds the latest media object from either the TV flow or the catchup flow, whichever wrote
     * last, and is null until the first MediaObjectEvent arrives.
     */
    private val _mediaObjectStateFlow =  MutableStateFlow<Any?>(null)
    /**
     * This is the same flow instance as the private field, not a read-only view of it.
     */
    val mediaObjectStateFlow = _mediaObjectStateFlow

    /**
     * Shared by the StartEvent and UpdateModel branches so that only one build-and-write of the UI
     * state runs at a time.
     */
    private val singleMutex = Mutex()

    override fun onCreateLogic() {
        // The flag is set before any collector starts, so later calls to onCreateLogic launch no
        // second set of collectors and send no second InitialAction.
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true

            viewModelScope.launch(Dispatchers.IO) {
                // collectLatest cancels the previous handler when a new event arrives, but these
                // branches only assign a value or post an event, so nothing is left half done.
                tvUseCase.eventFlow.collectLatest {
                    when (it.event) {
                        is CommonEvent.MediaObjectEvent -> {
                            _mediaObjectStateFlow.value = it.event.mediaObject
                        }
                        is CommonEvent.InternalFeatureEvent -> {
                            // Only internal feature events from the TV flow are forwarded, and
                            // other event types are ignored.
                            postUpdateEvent(it.event)
                        }
                    }
                }
            }

            viewModelScope.launch(Dispatchers.IO) {
                // Only media object events from this flow are used, and everything else is
                // dropped.
                catchupUseCase.eventFlow.collectLatest {
                    when (it.event) {
                        is CommonEvent.MediaObjectEvent -> {
                            _mediaObjectStateFlow.value = it.event.mediaObject
                        }
                    }
                }
            }

            viewModelScope.launch(Dispatchers.IO) {
                mainScreenUseCase.eventFlow.collectLatest {
                    val event: Event = it.event
                    val model: MainScreenModel? = it.model
                    when (event) {
                        is MainScreenEvent.StartEvent -> {
                            // Run the update in its own viewModelScope coroutine so that
                            // collectLatest cancelling this handler on the next event cannot drop
                            // an update. The mutex makes the builds and writes happen one at a
                            // time, in the order the events arrive.
                            viewModelScope.launch(Dispatchers.IO, start = CoroutineStart.UNDISPATCHED) {
                                // With an UNDISPATCHED start, the coroutine runs in the
                                // collector's thread up to this lock before the collector takes
                                // the next event. Because the Mutex serves waiters in FIFO order,
                                // updates are applied in the order the events arrived.
                                singleMutex.withLock {
                                    val uiState: MainScreenUiState = generateUiState(model)
                                    val currentUiState: MainScreenUiState? = _uiState.value

                                    // A Content state is always replaced, even by an equal one.
                                    // Any other state is written only when it differs, so a
                                    // Loading followed by another Loading causes no write.
                                    if (currentUiState is MainScreenUiStateMain.Content) {
                                        _uiState.value = uiState
                                    } else if (currentUiState != uiState) {
                                        _uiState.value = uiState
                                    }
                                }
                            }
                        }
                        is MainScreenEvent.UpdateModel -> {
                            // Follows the same rules as the StartEvent branch: launched
                            // undispatched, serialized by the mutex, and Content always
                            // overwritten.
                            viewModelScope.launch(Dispatchers.IO, start = CoroutineStart.UNDISPATCHED) {
                                singleMutex.withLock {
                                    val uiState: MainScreenUiState = generateUiState(model)
                                    val currentUiState: MainScreenUiState? = _uiState.value

                                    if (currentUiState is MainScreenUiStateMain.Content) {
                                        _uiState.value = uiState
                                    } else if (currentUiState != uiState) {
                                        _uiState.value = uiState
                                    }
                                }
                            }
                        }
                        is CommonEvent.RefreshPaymentStateEvent -> {
                            // The payment refresh event is forwarded unchanged, outside the mutex.
                            postUpdateEvent(event)
                        }
                    }
                }
            }

            val mainScreenAction = MainScreenAction.InitialAction()
            // Sent only after the three collectors are launched, and sent once for the life of the
            // view model.
            mainScreenUseCase.onAction(mainScreenAction)
        }
    }

    companion object {

        /**
         * A null model or a null source gives Loading, and a source that isEmpty gives Empty.
         * Otherwise the result is Content built from subSelected, type and source, so a model
         * whose source has items gives Content carrying that same source.
         */
        private fun generateUiState(model: MainScreenModel?): MainScreenUiStateMain {
            val source = model?.source
            return if (model == null || source == null) {
                MainScreenUiStateMain.Loading
            } else
                when {
                    source.isEmpty() -> {
                        MainScreenUiStateMain.Empty
                    }
                    else -> {
                        MainScreenUiStateMain.Content(model.subSelected, model.type, source)
                    }
                }
        }

    }
}
