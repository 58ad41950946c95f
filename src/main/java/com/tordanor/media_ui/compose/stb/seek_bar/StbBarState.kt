package com.tordanor.media_ui.compose.stb.seek_bar

/** The seek bar's user layer: a position the user is moving to, not yet sought. */
sealed class StbBarState {
    /** [position] in ms; [isForward] tells the direction of the last key. */
    data class Active(val position: Long, val isForward: Boolean) : StbBarState()
}
