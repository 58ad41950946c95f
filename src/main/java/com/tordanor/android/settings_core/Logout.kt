/*
 * Logs out by delegating entirely to the use case's suspending logOutProcess call.
 */
package com.tordanor.android.settings_core

internal suspend fun SettingsUseCase.logout() {
    logOutProcess()
}
