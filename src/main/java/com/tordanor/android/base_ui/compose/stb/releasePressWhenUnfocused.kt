/*
 * Ends a stored press once the item has lost focus: if a Press is held and focus is false, a
 * Release for that same Press is emitted.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

suspend fun releasePressWhenUnfocused(
    previousPress: MutableState<PressInteraction.Press?>,
    boxInteractionSource: MutableInteractionSource,
    isItemFocused: State<Boolean>,
) {
    // A null previousPress or a still-focused item emits nothing; previousPress itself is read but
    // never changed here.
    previousPress.value?.let { previousValue -> if (!isItemFocused.value) boxInteractionSource.emit(PressInteraction.Release(previousValue)) }
}
