package com.tordanor.android.base_ui.compose.stb.keyboard

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

/** Remote keys of a screen: Back (on release) runs [onBackKeyEvent] and is consumed. */
fun Modifier.remoteInputHandler(onBackKeyEvent: () -> Unit): Modifier = onKeyEvent { event ->
    if (event.key == Key.Back) {
        if (event.type == KeyEventType.KeyUp) onBackKeyEvent()
        true
    } else {
        false
    }
}
