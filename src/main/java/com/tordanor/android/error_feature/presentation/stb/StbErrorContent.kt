/*
 * Draws an error screen from an ErrorUiModel: a title and an optional body chosen by the kind of
 * error, then a row of buttons that call the caller's onRetry and onExit. It keeps no state of its
 * own, and the caller decides what each button does.
 */
package com.tordanor.android.error_feature.presentation.stb

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.error_core.entity.ErrorUiModel

/** The stb error screen: what went wrong, with Retry and Exit (Retry only once there is an error). */
@Composable
fun StbErrorContent(uiModel: ErrorUiModel, onRetry: () -> Unit, onExit: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each error kind maps to a title and an optional body. For a server error the body is the
        // message and the formatted code joined by a newline, and whichever of the two is null is
        // left out.
        val (title, text) = when (uiModel) {
            ErrorUiModel.LoadingError -> stringResource(R.string.error_loading) to null
            ErrorUiModel.NetworkError -> stringResource(R.string.error_network_title) to stringResource(R.string.error_network_text)
            is ErrorUiModel.ServerError -> stringResource(R.string.error_server_title) to
                listOfNotNull(uiModel.message, uiModel.code?.let { stringResource(R.string.error_server_code, it) }).joinToString("\n")
        }
        // The test tags give UI tests a name for each element.
        Text(title, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.testTag("error_title"))
        // An empty body is skipped as well as a null one, so a server error with neither a message
        // nor a code shows only its title.
        if (!text.isNullOrEmpty()) {
            Text(text, modifier = Modifier.padding(top = 16.dp).testTag("error_text"))
        }
        Row(modifier = Modifier.padding(top = 32.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            // Exit is always drawn, but Retry is left out for a loading error.
            if (uiModel !is ErrorUiModel.LoadingError) {
                Button(onClick = onRetry, modifier = Modifier.testTag("error_retry")) { Text(stringResource(R.string.error_retry)) }
            }
            Button(onClick = onExit, modifier = Modifier.testTag("error_exit")) { Text(stringResource(R.string.error_exit)) }
        }
    }
}
