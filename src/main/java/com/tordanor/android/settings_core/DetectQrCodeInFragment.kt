/*
 * Forwards each detected QR code string unchanged to _qrDetected through a suspending emit.
 */
package com.tordanor.android.settings_core

internal suspend fun SettingsUseCase.detectQrCodeInFragment(detectedQrCode: String) {
    _qrDetected.emit(detectedQrCode)
}
