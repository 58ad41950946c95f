/*
 * Emits an Unfocus tied to the given Focus object; passing the same instance that was emitted as
 * Focus is what ends that focus for collectors.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource

suspend fun emitUnfocus(
    boxInteractionSource: MutableInteractionSource,
    focusInteraction: FocusInteraction.Focus,
) {
    boxInteractionSource.emit(FocusInteraction.Unfocus(focusInteraction))
}
