package com.tordanor.media_ui.compose.mobile.controllers

/** What the mobile player shows over the video. */
sealed class VisibilityState {
    /** Controls shown. */
    data object Full : VisibilityState()

    /** Video only. */
    data object Hide : VisibilityState()

    /** Playback moved to a cast device: the cast block replaces the controls. */
    class ChromecastBlockView : VisibilityState()
}
