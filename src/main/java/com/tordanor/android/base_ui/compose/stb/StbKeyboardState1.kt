/*
 * Holds fixed default callbacks in one shared object. Most of them do nothing, instance1 always
 * returns false, and instance2 returns true only when the event's key is DirectionRight. instance6
 * marks the focus properties it receives as not focusable.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

object StbKeyboardState1 {
        val instance1: (Boolean) -> Boolean = { false }
        val instance2: (KeyEvent) -> Boolean = { it.key == Key.DirectionRight }
        val instance3: (Boolean) -> Unit = {}
        val instance4: (Boolean) -> Unit = {}
        val instance5: (String) -> Unit = {}
        val instance6: (FocusProperties) -> Unit = { focusProperties -> focusProperties.canFocus = false }
        val instance7: (String) -> Unit = {}
        val instance: (String) -> Unit = {}
        val instance8: (Boolean) -> Unit = {}
        val instance9: (Boolean) -> Unit = {}
        val instance10: (Boolean) -> Unit = {}
}
