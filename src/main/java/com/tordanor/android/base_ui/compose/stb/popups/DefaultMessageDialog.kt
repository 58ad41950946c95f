/*
 * Shows a dialog at the platform default width whenever the dialog manager's default dialog state
 * holds a value, with the message as its title. Dismissing writes null back to that state, which
 * removes the dialog on the next recomposition.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

internal val DefaultMessageDialog: @Composable BoxScope.() -> Unit = {
    val dialogManager = LocalDialogManager.current

    val popupData = dialogManager.dialogDefaultDto.value
    if (popupData != null) {
        Dialog(
            onDismissRequest = remember(dialogManager, popupData) { { dialogManager.updateDefaultDialogDto(null) } },
            properties = DialogProperties(usePlatformDefaultWidth = true),
        ) {
            // A null message still shows the dialog, only without a title.
            popupData.message?.let { message ->
                DialogTitle(title = message)
            }
        }
    }
}
