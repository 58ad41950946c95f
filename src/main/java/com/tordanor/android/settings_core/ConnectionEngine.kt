package com.tordanor.android.settings_core

// Connection state changes are accepted but intentionally ignored.
internal suspend fun SettingsUseCase.connectionEngine(enabled: Boolean) {
}
