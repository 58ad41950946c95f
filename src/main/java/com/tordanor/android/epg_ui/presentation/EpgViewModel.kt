package com.tordanor.android.epg_ui.presentation

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.epg_core.EpgModel
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_core.entity.EpgEvent
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_core.TvAction
import com.tordanor.android.tv_core.TvEvent
import com.tordanor.android.tv_core.TvUseCase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The guide screens' view model: the guide model as EpgMainUiState; "go live" starts the channel
 * through the TV use case, "play" the recording through the guide's; what starts goes to
 * mediaObjectStateFlow, what is refused to refusalState.
 */
open class EpgViewModel(val useCase: EpgUseCase, val tvUseCase: TvUseCase) : StbBaseViewModel() {

    private val _uiState = mutableStateOf<EpgUiState>(EpgMainUiState.Loading)
    val uiState: State<EpgUiState> = _uiState

    private val _refusalState = mutableStateOf<EpgRefusal?>(null)
    val refusalState: State<EpgRefusal?> = _refusalState

    private val _mediaObjectStateFlow = MutableStateFlow<TordanorMediaObject?>(null)
    val mediaObjectStateFlow: StateFlow<TordanorMediaObject?> = _mediaObjectStateFlow

    /** The clock of the programme dialog (epoch millis), ticking each second while the screen lives. */
    val timeFlow = MutableStateFlow(useCase.clock())

    init {
        updateState(useCase.model)
        // Subscribed before init returns, so no event of an action sent after it is missed.
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            useCase.eventFlow.collect {
                when (val event = it.event) {
                    is CommonEvent.MediaObjectEvent -> event.mediaObject?.let { media -> onMediaObject(media) }
                    is EpgEvent.RefusedEvent -> _refusalState.value = EpgRefusal(event.channelId, event.gate)
                    else -> updateState(it.model)
                }
            }
        }
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            tvUseCase.eventFlow.collect {
                when (val event = it.event) {
                    is CommonEvent.MediaObjectEvent -> event.mediaObject?.let { media -> onMediaObject(media) }
                    is CommonEvent.InternalFeatureEvent -> postUpdateEvent(event)
                    is TvEvent.ChannelRefusedEvent -> _refusalState.value = EpgRefusal(event.channel.id, event.gate)
                }
            }
        }
        viewModelScope.launch(Dispatchers.Default) {
            while (isActive) {
                timeFlow.value = useCase.clock()
                delay(1000L)
            }
        }
    }

    override fun onCreateLogic() {
        start()
    }

    fun start() {
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        useCase.onAction(EpgAction.InitialAction)
    }

    /** Quick channel switch: looks up the typed number; the answer reaches the QCS controller through uiUpdater. */
    fun searchChannel(number: String) = tvUseCase.onAction(TvAction.SearchChannel(number))

    fun onAction(action: Action) {
        when (action) {
            is EpgAction.PlayLive -> tvUseCase.onAction(TvAction.PlayChannel(action.channelItem))
            else -> useCase.onAction(action)
        }
    }

    fun dismissRefusal() {
        _refusalState.value = null
    }

    private fun onMediaObject(mediaObject: TordanorMediaObject) {
        _refusalState.value = null
        _mediaObjectStateFlow.value = mediaObject
    }

    private fun updateState(model: EpgModel) {
        _uiState.value = when {
            model.isLoading -> EpgMainUiState.Loading
            model.channels.isEmpty() -> EpgMainUiState.Empty
            else -> EpgMainUiState.Content(
                model.types, model.selectedType, model.days, model.selectedDay, model.dayItems(),
                model.selectedChannel, model.selectedProgramme,
            )
        }
    }

    /** Whether playing from the guide was refused by the channel's PIN lock. */
    fun isPinRequested(): Boolean = _refusalState.value?.gate == ChannelGate.PIN
}
