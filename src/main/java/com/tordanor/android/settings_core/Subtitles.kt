package com.tordanor.android.settings_core

/**
 * The navigation item follows the sub-state, which defaults to Main when none is given.
 */
data class Subtitles(
    val internalSubtitlesState: InternalSubtitlesState = InternalSubtitlesState.Main,
) : InternalGlobalStates(internalSubtitlesState.navigationItem)
