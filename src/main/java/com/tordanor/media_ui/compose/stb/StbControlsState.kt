package com.tordanor.media_ui.compose.stb

/** The STB player's controls overlay. */
sealed class StbControlsState {
    /** All controls shown. */
    data object Full : StbControlsState()

    /** Hidden; [reason] names what hid them (null: timeout or reset). */
    data class Gone(val reason: Any?) : StbControlsState()
}
