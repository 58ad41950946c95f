/*
 * Suspends while emitting the given Focus interaction into the source, so collectors of that
 * source see the item as focused.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource

suspend fun emitNewFocus(
    boxInteractionSource: MutableInteractionSource,
    newFocusInteraction: FocusInteraction.Focus,
) {
    boxInteractionSource.emit(newFocusInteraction)
}
