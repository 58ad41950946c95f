package com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.focusable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_ui.compose.common.saveRequest

/** How much a D-pad item is drawn at: [focused] while it has focus, [pressed] while OK is held, else 1. */
class StbDpadScales(val focused: Float = 1.1f, val pressed: Float = 0.95f)

/**
 * A remote-driven item: it takes focus through [requester] (at once when [isDefault]), reports
 * focus changes, grows by [scaleInfo] while focused, and runs [enterButtonInvoke] when OK / Enter
 * is released on it. With [isFocusable] false it can't be focused.
 */
fun Modifier.stbDpadFocusable(
    enterButtonInvoke: () -> Unit,
    isDefault: Boolean,
    onFocusChanged: (FocusState) -> Unit,
    requester: FocusRequester,
    isFocusable: Boolean,
    scaleInfo: StbDpadScales,
): Modifier = composed {
    var isFocused by remember { mutableStateOf(false) }
    var isPressed by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(
        when {
            isPressed -> scaleInfo.pressed
            isFocused -> scaleInfo.focused
            else -> 1f
        },
        label = "dpad scale",
    )
    if (isDefault && isFocusable) {
        LaunchedEffect(Unit) { requester.saveRequest() }
    }
    this
        .scale(scale)
        .focusRequester(requester)
        .onFocusChanged {
            isFocused = it.isFocused
            if (!it.isFocused) isPressed = false
            onFocusChanged(it)
        }
        .onKeyEvent { event ->
            if (event.key != Key.DirectionCenter && event.key != Key.Enter && event.key != Key.NumPadEnter) return@onKeyEvent false
            when (event.type) {
                KeyEventType.KeyDown -> isPressed = true
                KeyEventType.KeyUp -> if (isPressed) {
                    isPressed = false
                    enterButtonInvoke()
                }
            }
            true
        }
        .focusable(isFocusable)
}
