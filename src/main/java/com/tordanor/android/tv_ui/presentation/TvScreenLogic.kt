package com.tordanor.android.tv_ui.presentation

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_core.TvAction
import com.tordanor.android.tv_core.TvEvent
import com.tordanor.android.tv_core.TvModel
import com.tordanor.android.tv_core.TvModelValue
import com.tordanor.android.tv_core.TvUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The logic of the TV screens' view models (stb list and mobile grid): maps the TV model to the
 * list and grid states, the started channel to mediaObjectStateFlow (for the player) and a refused
 * channel to dialogState (PIN, ACL, payment).
 */
class TvScreenLogic(override val useCase: TvUseCase, private val pageSize: Int) : TvScreen, AutoCloseable {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Where item refreshes for the shown screen go (the view model's update bus). */
    var postUpdate: suspend (Event) -> Unit = {}

    private var isStarted = false

    private val _uiState = mutableStateOf<TvListUiState>(TvListUiState.Loading)
    override val uiState: State<TvListUiState> = _uiState

    private val _gridUiState = mutableStateOf<TvMainUiState>(TvMainUiState.Loading)
    override val gridUiState: State<TvMainUiState> = _gridUiState

    private val _dialogState = mutableStateOf<TvChannelDialog?>(null)
    override val dialogState: State<TvChannelDialog?> = _dialogState

    private val _mediaObjectStateFlow = MutableStateFlow<TordanorMediaObject?>(null)
    override val mediaObjectStateFlow: StateFlow<TordanorMediaObject?> = _mediaObjectStateFlow

    init {
        updateStates(useCase.model)
        // Subscribed before init returns, so no event of an action sent after it is missed.
        scope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            useCase.eventFlow.collect { onEvent(it) }
        }
        // A channel started before this screen listened (the screen was opened with it).
        useCase.takeStartedChannel()?.let { scope.launch(start = CoroutineStart.UNDISPATCHED) { onEvent(it) } }
    }

    private suspend fun onEvent(it: TvModelValue) {
        when (val event = it.event) {
            is TvEvent.ModelUpdated -> updateStates(it.model)
            is CommonEvent.MediaObjectEvent -> {
                useCase.takeStartedChannel()
                _dialogState.value = null
                // The grid and the list open again at the channel played.
                (_gridUiState.value as? TvMainUiState.ContentGridType)?.let { grid -> _gridUiState.value = grid.copy(selectedChannel = it.model.selectedChannel) }
                (_uiState.value as? TvListUiState.Content)?.let { list -> _uiState.value = list.copy(selectedChannel = it.model.selectedChannel) }
                _mediaObjectStateFlow.value = event.mediaObject
            }
            is CommonEvent.InternalFeatureEvent -> postUpdate(event)
            is TvEvent.ChannelRefusedEvent -> {
                useCase.takeStartedChannel()
                if (event.gate != ChannelGate.GUEST) _dialogState.value = TvChannelDialog(event.channel, event.gate)
            }
        }
    }

    override fun start() {
        // Started again when a log out or a profile switch cleared the use case's categories.
        if (isStarted && useCase.model.types.isNotEmpty()) return
        // Nothing of the last session shows while the new one loads.
        if (isStarted) updateStates(useCase.model)
        isStarted = true
        useCase.onAction(TvAction.InitialAction)
    }

    /** Quick channel switch: looks up the typed number; the answer reaches the QCS controller through uiUpdater. */
    override fun searchChannel(number: String) = useCase.onAction(TvAction.SearchChannel(number))

    override fun onAction(action: TvMainAction) {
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
        // A category without channels (favourites before any) keeps the categories, so that another can be picked.
        _uiState.value = TvListUiState.Content(source, model.selectedChannel, TvListState(type), model.types)
        _gridUiState.value = TvMainUiState.ContentGridType(model.types, TvListState(type), source, model.selectedChannel)
    }

    override fun close() {
        scope.cancel()
    }
}
