package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Consumes Back key events except key down; other keys are not consumed.
 */
fun onSettingsBackKeyEvent(
    event: KeyEvent,
): Boolean = when {
    // Only a Back key down passes through unconsumed; Back key up and other Back events are
    // consumed, and every other key is left alone.
    event.key != Key.Back -> false
    else -> event.type != KeyEventType.KeyDown
}
