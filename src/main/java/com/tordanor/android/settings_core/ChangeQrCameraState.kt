/*
 * Pushes the given QR camera state into SettingsUseCase's _qrCameraState, suspending until emit
 * returns.
 */
package com.tordanor.android.settings_core

internal suspend fun SettingsUseCase.changeQrCameraState(state: SettingsModel.QrCameraState) {
    _qrCameraState.emit(state)
}
