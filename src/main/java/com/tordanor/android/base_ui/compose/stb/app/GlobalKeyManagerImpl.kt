package com.tordanor.android.base_ui.compose.stb.app

import androidx.compose.runtime.State
import androidx.compose.ui.input.key.KeyEvent

/**
 * The set-top box main frame's key gate. While [uiBlocked] reports the UI blocked (a request in
 * flight, a modal state), every key that reaches the frame is consumed, so no screen acts on it.
 */
class GlobalKeyManager(val uiBlocked: (() -> State<Boolean>?)? = null) {
    fun isBlocked(): Boolean = uiBlocked?.invoke()?.value == true

    /** Keys the focused screens left unconsumed: consumed only while the UI is blocked. */
    fun onKeyEvent(keyEvent: KeyEvent): Boolean = isBlocked()
}
