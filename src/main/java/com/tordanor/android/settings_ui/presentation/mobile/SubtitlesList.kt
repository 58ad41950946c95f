package com.tordanor.android.settings_ui.presentation.mobile

/**
 * Screen state with no data; every reference to it is equal.
 */
internal data object SubtitlesList: MobileSettingsUiState()
