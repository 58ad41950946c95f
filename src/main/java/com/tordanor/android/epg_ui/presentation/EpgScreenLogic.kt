package com.tordanor.android.epg_ui.presentation

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.epg_core.EpgModel
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_core.entity.EpgEvent
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_core.TvAction
import com.tordanor.android.tv_core.TvEvent
import com.tordanor.android.tv_core.TvUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The logic of the guide screens' view models: the guide model as EpgMainUiState; "go live" starts the channel
 * through the TV use case, "play" the recording through the guide's; what starts goes to
 * mediaObjectStateFlow, what is refused to refusalState.
 */
class EpgScreenLogic(override val useCase: EpgUseCase, val tvUseCase: TvUseCase) : EpgScreen, AutoCloseable {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Where item refreshes for the shown screen go (the view model's update bus). */
    var postUpdate: suspend (Event) -> Unit = {}

    private var isStarted = false

    private val _uiState = mutableStateOf<EpgUiState>(EpgMainUiState.Loading)
    override val uiState: State<EpgUiState> = _uiState

    private val _refusalState = mutableStateOf<EpgRefusal?>(null)
    override val refusalState: State<EpgRefusal?> = _refusalState

    private val _mediaObjectStateFlow = MutableStateFlow<TordanorMediaObject?>(null)
    override val mediaObjectStateFlow: StateFlow<TordanorMediaObject?> = _mediaObjectStateFlow

    /** The clock of the programme dialog (epoch millis), ticking each second while the screen lives. */
    override val timeFlow = MutableStateFlow(useCase.clock())

    init {
        updateState(useCase.model)
        // Subscribed before init returns, so no event of an action sent after it is missed.
        scope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            useCase.eventFlow.collect {
                when (val event = it.event) {
                    is CommonEvent.MediaObjectEvent -> event.mediaObject?.let { media -> onMediaObject(media) }
                    is EpgEvent.RefusedEvent -> _refusalState.value = EpgRefusal(event.channelId, event.gate)
                    else -> updateState(it.model)
                }
            }
        }
        scope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            tvUseCase.eventFlow.collect {
                when (val event = it.event) {
                    is CommonEvent.MediaObjectEvent -> event.mediaObject?.let { media -> onMediaObject(media) }
                    is CommonEvent.InternalFeatureEvent -> postUpdate(event)
                    is TvEvent.ChannelRefusedEvent -> _refusalState.value = EpgRefusal(event.channel.id, event.gate)
                }
            }
        }
        scope.launch(Dispatchers.Default) {
            while (isActive) {
                timeFlow.value = useCase.clock()
                delay(1000L)
            }
        }
    }

    override fun start() {
        // Started again when a log out or a profile switch cleared the use case's categories.
        if (isStarted && useCase.model.types.isNotEmpty()) return
        // Nothing of the last session shows while the new one loads.
        if (isStarted) updateState(useCase.model)
        isStarted = true
        useCase.onAction(EpgAction.InitialAction)
    }

    /** Quick channel switch: looks up the typed number; the answer reaches the QCS controller through uiUpdater. */
    override fun searchChannel(number: String) = tvUseCase.onAction(TvAction.SearchChannel(number))

    override fun onAction(action: Action) {
        when (action) {
            is EpgAction.PlayLive -> tvUseCase.onAction(TvAction.PlayChannel(action.channelItem))
            else -> useCase.onAction(action)
        }
    }

    override fun dismissRefusal() {
        _refusalState.value = null
    }

    private fun onMediaObject(mediaObject: TordanorMediaObject) {
        _refusalState.value = null
        _mediaObjectStateFlow.value = mediaObject
    }

    private fun updateState(model: EpgModel) {
        _uiState.value = when {
            model.isLoading -> EpgMainUiState.Loading
            // A category without channels (Favourites with none) keeps the categories to pick another.
            model.channels.isEmpty() && model.types.isEmpty() -> EpgMainUiState.Empty
            else -> EpgMainUiState.Content(
                model.types, model.selectedType, model.days, model.selectedDay, model.dayItems(),
                model.selectedChannel, model.selectedProgramme,
            )
        }
    }

    /** Whether playing from the guide was refused by the channel's PIN lock. */
    override fun isPinRequested(): Boolean = _refusalState.value?.gate == ChannelGate.PIN

    override fun close() {
        scope.cancel()
    }
}
