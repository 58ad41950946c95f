package com.tordanor.media_ui.compose.mobile

import androidx.compose.ui.geometry.Offset
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState

/** A single tap on the player shows the controls, or hides them when shown. */
class MobilePlayerTapAction(
    private val visibilityController: MobilePlayerVisibilityController,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        when (visibilityController.visibilityState.value) {
            VisibilityState.Full -> visibilityController.hideImmediately()
            VisibilityState.Hide -> visibilityController.updateState(VisibilityState.Full)
            // The cast block stays until the cast ends.
            else -> Unit
        }
    }
}
