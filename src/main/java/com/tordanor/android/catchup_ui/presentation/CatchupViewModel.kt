package com.tordanor.android.catchup_ui.presentation

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.catchup_core.CatchupFeatureAction
import com.tordanor.android.catchup_core.CatchupModel
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupRefusal
import com.tordanor.android.catchup_ui.presentation.common.CatchupUiState
import com.tordanor.android.catchup_ui.presentation.common.SelectedCatchupData
import com.tordanor.android.epg_core.entity.EpgEvent
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The catch-up screens' view model: the catch-up model as main or player state, the started
 * recording on mediaObjectStateFlow (for the player), a refused one on refusalState.
 */
open class CatchupViewModel(val useCase: CatchupUseCase) : StbBaseViewModel() {

    private val _uiState = mutableStateOf<CatchupUiState>(CatchupMainUiState.Loading)
    val uiState: State<CatchupUiState> = _uiState

    private val _refusalState = mutableStateOf<CatchupRefusal?>(null)
    val refusalState: State<CatchupRefusal?> = _refusalState

    private val _mediaObjectStateFlow = MutableStateFlow<TordanorMediaObject?>(null)
    val mediaObjectStateFlow: StateFlow<TordanorMediaObject?> = _mediaObjectStateFlow

    init {
        updateState(useCase.model)
        // Subscribed before init returns, so no event of an action sent after it is missed.
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            useCase.eventFlow.collect {
                when (val event = it.event) {
                    is CommonEvent.MediaObjectEvent -> {
                        val media = event.mediaObject
                        _refusalState.value = null
                        _mediaObjectStateFlow.value = media
                        val catchup = it.model.selectedCatchup
                        if (catchup != null && media != null) _uiState.value = CatchupPlayerUiState.Content(catchup, it.model.selectedProgram, media)
                    }
                    is EpgEvent.RefusedEvent -> _refusalState.value = CatchupRefusal(event.channelId, event.gate)
                    else -> updateState(it.model)
                }
            }
        }
    }

    internal fun linkMediaObjectStateFlow(): StateFlow<TordanorMediaObject?> = mediaObjectStateFlow

    override fun onCreateLogic() {
        start()
    }

    fun start() {
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        useCase.onAction(CatchupFeatureAction.InitialAction)
    }

    fun onAction(action: Action) = useCase.onAction(action)

    fun dismissRefusal() {
        _refusalState.value = null
    }

    private fun updateState(model: CatchupModel) {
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
}
