package com.tordanor.android.settings_core

/**
 * Unlike Subtitles, the sub-state has no default and must always be passed.
 */
data class SubtitlesScreen(
    val internalSubtitlesState: InternalSubtitlesState,
) : SettingsDomainState()
