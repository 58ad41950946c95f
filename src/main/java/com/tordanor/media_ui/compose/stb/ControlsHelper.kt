package com.tordanor.media_ui.compose.stb

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows the STB controls and hides them again after [hideDelayMs] without a key press.
 * [lastState] is the state asked for last (restored when the controls come back).
 */
class ControlsHelper(
    private val scope: CoroutineScope,
    private val hideDelayMs: Long = 5_000,
) {
    val _controlsState: MutableState<StbControlsState> = mutableStateOf(StbControlsState.Gone(null))
    val controlsState: State<StbControlsState> = _controlsState

    var lastState: StbControlsState = StbControlsState.Gone(null)

    var timerJob: Job? = null

    /** Shows the controls (as last asked) and restarts the hide countdown. */
    fun updateStateTime() {
        timerJob?.cancel()
        _controlsState.value = if (lastState is StbControlsState.Gone) StbControlsState.Full else lastState
        timerJob = scope.launch {
            delay(hideDelayMs)
            _controlsState.value = StbControlsState.Gone(null)
        }
    }

    fun hide() {
        timerJob?.cancel()
        _controlsState.value = StbControlsState.Gone(null)
    }
}
