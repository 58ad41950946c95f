package com.tordanor.android.settings_ui.presentation.mobile

import com.tordanor.android.settings_core.InternalSubtitlesState

/**
 * Keeps the previous main subtitles state; equality compares that held value.
 */
internal data class SubtitlesMain(val previousState: InternalSubtitlesState.Main): MobileSettingsUiState()
