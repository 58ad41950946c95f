package com.tordanor.media_ui.compose.entity

sealed class PlayerSettingsState {
    /**
     * Wraps the inner subtitle state; null when none exists.
     */
    data class Subs(val prevState: InnerCustomSubsState?) : PlayerSettingsState()
}
