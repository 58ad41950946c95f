package com.tordanor.android.tv_ui.presentation

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_core.TvAction
import com.tordanor.android.tv_core.TvEvent
import com.tordanor.android.tv_core.TvModel
import com.tordanor.android.tv_core.TvUseCase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The TV screens' view model (stb list and mobile grid): maps the TV model to the list and grid
 * states, the started channel to mediaObjectStateFlow (for the player) and a refused channel to
 * dialogState (PIN, ACL, payment).
 */
open class TvViewModel(val useCase: TvUseCase, private val pageSize: Int) : StbBaseViewModel() {

    private val _uiState = mutableStateOf<TvListUiState>(TvListUiState.Loading)
    val uiState: State<TvListUiState> = _uiState

    private val _gridUiState = mutableStateOf<TvMainUiState>(TvMainUiState.Loading)
    val gridUiState: State<TvMainUiState> = _gridUiState

    private val _dialogState = mutableStateOf<TvChannelDialog?>(null)
    val dialogState: State<TvChannelDialog?> = _dialogState

    private val _mediaObjectStateFlow = MutableStateFlow<TordanorMediaObject?>(null)
    val mediaObjectStateFlow: StateFlow<TordanorMediaObject?> = _mediaObjectStateFlow

    init {
        updateStates(useCase.model)
        // Subscribed before init returns, so no event of an action sent after it is missed.
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            useCase.eventFlow.collect {
                when (val event = it.event) {
                    is TvEvent.ModelUpdated -> updateStates(it.model)
                    is CommonEvent.MediaObjectEvent -> {
                        _dialogState.value = null
                        _mediaObjectStateFlow.value = event.mediaObject
                    }
                    is CommonEvent.InternalFeatureEvent -> postUpdateEvent(event)
                    is TvEvent.ChannelRefusedEvent ->
                        if (event.gate != ChannelGate.GUEST) _dialogState.value = TvChannelDialog(event.channel, event.gate)
                }
            }
        }
    }

    override fun onCreateLogic() {
        start()
    }

    /** Loads the categories once per view model. */
    fun start() {
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        useCase.onAction(TvAction.InitialAction)
    }

    /** Quick channel switch: looks up the typed number; the answer reaches the QCS controller through uiUpdater. */
    fun searchChannel(number: String) = useCase.onAction(TvAction.SearchChannel(number))

    fun onAction(action: TvMainAction) {
        when (action) {
            is TvMainAction.OnCategoryClick -> useCase.onAction(TvAction.SelectType(action.category))
            is TvMainAction.OnChannelClick -> useCase.onAction(TvAction.PlayChannel(action.channel))
            is TvMainAction.OnNumberTyped -> useCase.onAction(TvAction.QuickChannelSwitch(action.number))
            is TvMainAction.OnPinEntered ->
                if (PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(action.pin, action.channel.id)) {
                    _dialogState.value = null
                    useCase.onAction(TvAction.PlayChannel(action.channel))
                }
            is TvMainAction.OnDialogDismiss -> _dialogState.value = null
        }
    }

    private fun updateStates(model: TvModel) {
        val type = model.selectedType
        if (type == null) {
            _uiState.value = if (model.isLoading) TvListUiState.Loading else TvListUiState.Empty
            _gridUiState.value = TvMainUiState.Loading
            return
        }
        val source = TvChannelsSource(model.channels, pageSize, type.typeId)
        _uiState.value = if (model.channels.isEmpty()) TvListUiState.Empty
        else TvListUiState.Content(source, model.selectedChannel, TvListState(type), model.types)
        _gridUiState.value = TvMainUiState.ContentGridType(model.types, TvListState(type), source, model.selectedChannel)
    }
}
