/*
 * Requests focus only when the device is in keyboard input mode and the caller marks this item as
 * the default; in touch mode nothing happens.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.input.InputModeManager

suspend fun focusOnDefaultInputMode(inputMode: InputModeManager, isDefault: Boolean, focusRequester: FocusRequester) {
    if (inputMode.inputMode == InputMode.Keyboard && isDefault) {
        focusRequester.requestFocus()
    }
}
