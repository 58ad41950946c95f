package com.tordanor.media_ui.compose.entity

sealed class PlayerSettingsState {
    /**
     * Wraps the inner subtitle state; null when none exists.
     */
    data class Subs(val prevState: InnerCustomSubsState?) : PlayerSettingsState()

    /** The root list of the settings sheet; prevState is the screen it was left from, if any. */
    data class Common(val prevState: PlayerSettingsState?) : PlayerSettingsState()

    data object Audio : PlayerSettingsState()

    data object Video : PlayerSettingsState()
}
