package com.tordanor.media_ui.compose.mobile.controllers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows and hides the mobile player's controls: shown controls hide again after [hideDelayMs]
 * without interaction; the cast block stays until replaced.
 */
class MobilePlayerVisibilityController(
    private val scope: CoroutineScope,
    private val hideDelayMs: Long = 5_000,
) {
    private val _visibilityState: MutableState<VisibilityState> = mutableStateOf(VisibilityState.Hide)
    val visibilityState: State<VisibilityState> = _visibilityState

    /**
     * The state to come back to: (was visible, state, restore on return), kept when the player
     * leaves the screen.
     */
    var lastVisibleStatePair: Triple<Boolean, VisibilityState, Boolean>? = null
        private set

    private var hideJob: Job? = null

    fun updateState(state: VisibilityState) {
        _visibilityState.value = state
        if (state is VisibilityState.Full) restartTimer() else hideJob?.cancel()
    }

    /** Starts the auto-hide countdown again while the controls are shown. */
    fun restartTimer() {
        hideJob?.cancel()
        if (_visibilityState.value !is VisibilityState.Full) return
        hideJob = scope.launch {
            delay(hideDelayMs)
            _visibilityState.value = VisibilityState.Hide
        }
    }

    fun hideImmediately() {
        hideJob?.cancel()
        _visibilityState.value = VisibilityState.Hide
    }

    fun setLastVisibleStatePair(pair: Triple<Boolean, VisibilityState, Boolean>) {
        lastVisibleStatePair = pair
    }
}
