// Stand-in for the phone's camera and its QR decoder: a code held up to it (show) comes out as decoded text.
package com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object QrCameraDevice {
    private val _codes = MutableSharedFlow<String?>(extraBufferCapacity = 16)

    /** Decoded codes while the camera is open; null or "" when a code was seen but not readable. */
    val codes: SharedFlow<String?> = _codes

    @Volatile
    var isOpen: Boolean = false
        private set

    /** Opens the camera; false when it can't be used. */
    fun open(): Boolean {
        isOpen = true
        return true
    }

    fun close() {
        isOpen = false
    }

    /** Holds [code] (the text of a QR code) up to the camera; it is decoded only while open. */
    fun show(code: String?): Boolean = isOpen && _codes.tryEmit(code)
}
