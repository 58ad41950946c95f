/*
 * Shows an info message in a Material alert dialog with an OK button.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.InfoMessage
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator

/** An operator's message (an announcement) with its title; [onClose] gets the message once the user closes it. */
@Composable
fun showInfoMessage(message: InfoMessage, onClose: (InfoMessage) -> Unit) {
    val localizator = LocalAppLocalizator.current
    // Dismissing from outside or with back and tapping OK both call onClose with the same message;
    // a message without a title gets no title slot.
    AlertDialog(
        onDismissRequest = { onClose(message) },
        title = message.title?.let { title -> { Text(text = title) } },
        text = { Text(text = message.message) },
        confirmButton = { TextButton(onClick = { onClose(message) }) { Text(text = localizator.translateStringRes(R.string.ok)) } },
    )
}
