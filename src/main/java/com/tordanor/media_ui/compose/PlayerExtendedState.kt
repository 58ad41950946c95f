package com.tordanor.media_ui.compose

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** What the player shows over the video besides its controls. */
sealed class PlayerExtendedState {
    /** Nothing extra: plain playback. */
    data object Disable : PlayerExtendedState()

    /** The extended info panel, with the focus target it opens on. */
    data class InfoExtended(val focusRequester: FocusRequester?) : PlayerExtendedState()

    /** The player's settings sheet (subtitles, audio, quality). */
    data object Settings : PlayerExtendedState()
}

/** One update of the extended state; each update is a new value, so repeating a state is seen. */
class PlayerExtendedStateUpdate(val state: PlayerExtendedState)

/** Holds what the player shows over the video (see [PlayerExtendedState]). */
class StbPLayerExtendedStateController {
    private val _extendedState = MutableStateFlow(PlayerExtendedStateUpdate(PlayerExtendedState.Disable))
    val extendedState: StateFlow<PlayerExtendedStateUpdate> = _extendedState

    fun updateExtendedState(state: PlayerExtendedState) {
        _extendedState.value = PlayerExtendedStateUpdate(state)
    }

    fun disable() = updateExtendedState(PlayerExtendedState.Disable)
}
