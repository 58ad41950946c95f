/*
 * Turns the use case's events into screen state. The init block shows the current model and
 * subscribes to eventFlow. A MediaObjectEvent switches to the player state and publishes the
 * recording, a RefusedEvent sets refusalState, and any other event rebuilds the main state from
 * the model it carries. start sends the initial load, onAction maps the mobile screen's actions to
 * the use case's, and close cancels the subscription.
 */
package com.tordanor.android.catchup_ui.presentation

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.catchup_core.CatchupFeatureAction
import com.tordanor.android.catchup_core.CatchupModel
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupRefusal
import com.tordanor.android.catchup_ui.presentation.common.CatchupUiState
import com.tordanor.android.catchup_ui.presentation.common.SelectedCatchupData
import com.tordanor.android.catchup_ui.presentation.stb.compose.main.CatchupMainAction
import com.tordanor.android.epg_core.entity.EpgEvent
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The logic of the catch-up screens' view models: the catch-up model as main or player state, the started
 * recording on mediaObjectStateFlow (for the player), a refused one on refusalState.
 */
class CatchupScreenLogic(override val useCase: CatchupUseCase) : CatchupScreen, AutoCloseable {

    /**
     * SupervisorJob keeps a failed child from cancelling the scope; close cancels the scope and
     * with it the event collection.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Where item refreshes for the shown screen go (the view model's update bus). */
    var postUpdate: suspend (Event) -> Unit = {}

    /**
     * Set by the first start and never reset; together with the use case's categories it decides
     * whether start loads again.
     */
    private var isStarted = false

    private val _uiState = mutableStateOf<CatchupUiState>(CatchupMainUiState.Loading)
    override val uiState: State<CatchupUiState> = _uiState

    private val _refusalState = mutableStateOf<CatchupRefusal?>(null)
    override val refusalState: State<CatchupRefusal?> = _refusalState

    private val _mediaObjectStateFlow = MutableStateFlow<TordanorMediaObject?>(null)
    override val mediaObjectStateFlow: StateFlow<TordanorMediaObject?> = _mediaObjectStateFlow

    init {
        // A model the use case already holds shows at once instead of waiting for its next event.
        updateState(useCase.model)
        // Subscribed before init returns, so no event of an action sent after it is missed.
        scope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            useCase.eventFlow.collect {
                when (val event = it.event) {
                    is CommonEvent.MediaObjectEvent -> {
                        val media = event.mediaObject
                        // A started recording clears any refusal still shown.
                        _refusalState.value = null
                        _mediaObjectStateFlow.value = media
                        val catchup = it.model.selectedCatchup
                        // The player state needs both a selected channel and a media object.
                        // Without them the media flow is still set, but the shown state stays as
                        // it was.
                        if (catchup != null && media != null) _uiState.value = CatchupPlayerUiState.Content(catchup, it.model.selectedProgram, media)
                    }
                    is EpgEvent.RefusedEvent -> _refusalState.value = CatchupRefusal(event.channelId, event.gate)
                    else -> updateState(it.model)
                }
            }
        }
    }

    /**
     * The first call always loads. Later calls load only when the categories are empty, as after a
     * ClearEvent.
     */
    override fun start() {
        // Started again when a log out or a profile switch cleared the use case's categories.
        if (isStarted && useCase.model.types.isNotEmpty()) return
        // Nothing of the last session (its recording) shows or plays while the new one loads.
        updateState(useCase.model)
        isStarted = true
        useCase.onAction(CatchupFeatureAction.InitialAction)
    }

    /**
     * Main-screen actions become the use case's own, always with null as SelectCatchupAction's
     * third argument; any other action passes through unchanged.
     */
    override fun onAction(action: Action) = useCase.onAction(
        when (action) {
            is CatchupMainAction.SelectCategory -> CatchupFeatureAction.SelectType(action.type)
            is CatchupMainAction.SelectChannel -> CatchupAction.SelectCatchupAction(action.catchup, null, null)
            is CatchupMainAction.SelectDate -> CatchupFeatureAction.SelectDate(action.dayStartSec)
            is CatchupMainAction.SelectProgramme -> CatchupAction.SelectCatchupAction(action.catchup, action.programme, null)
            else -> action
        },
    )

    override fun dismissRefusal() {
        _refusalState.value = null
    }

    /**
     * Missing categories or channels give Loading while the model loads and Empty after. Programme
     * data exists only for a selected channel: its days ascending and the selected day's list,
     * which is empty when that day has no entry.
     */
    private fun updateState(model: CatchupModel) {
        // Leaving the programme (Back from the player) stops its recording.
        if (model.selectedProgram == null) _mediaObjectStateFlow.value = null
        val featureState = model.featureState
        val catchups = model.catchups
        if (featureState == null || catchups == null) {
            _uiState.value = if (model.isLoading) CatchupMainUiState.Loading else CatchupMainUiState.Empty
            return
        }
        val selectedData = model.selectedCatchup?.let {
            SelectedCatchupData(model.programmesByDay.keys.toList(), (model.programmesByDay[model.selectedDate] ?: emptyList()).toPersistentList())
        }
        _uiState.value = CatchupMainUiState.Content(
            featureState, model.types, catchups, model.selectedCatchup, selectedData, model.selectedDate, model.selectedProgram,
        )
    }

    override fun close() {
        scope.cancel()
    }
}
