/*
 * Mirrors focus interactions from a card's interaction source into a boolean state.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.collectLatest

private suspend fun observeFocus(sourceItem: MutableInteractionSource, isFocused: MutableState<Boolean>) {
    // Collection runs until the calling coroutine is cancelled; interactions other than Focus and
    // Unfocus are ignored.
    sourceItem.interactions.collectLatest {
        if (it is FocusInteraction.Focus) {
            // The state is written only when the value differs.
            if (!isFocused.value) isFocused.value = true
        } else if (it is FocusInteraction.Unfocus) {
            if (isFocused.value) isFocused.value = false
        }
    }
}
