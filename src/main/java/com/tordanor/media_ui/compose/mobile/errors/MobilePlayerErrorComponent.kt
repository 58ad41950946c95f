/*
 * Shows the item's current error as centred white text, redrawn on each change of the handler's
 * error state, and draws nothing while there is none.
 */
package com.tordanor.media_ui.compose.mobile.errors

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.media_ui.compose.PlayerStateHandler
import com.tordanor.media_ui.compose.entity.ErrorState

/** The playback error of the item, if any, as "Playback error (code): message". */
@Composable
fun MobilePlayerErrorComponent(modifier: Modifier, playerStateHandler: PlayerStateHandler, isForTabletVersion: Boolean) {
    // A player error gives its special code and message; an address error gives only its message,
    // with no code.
    val (code, message) = when (val error = playerStateHandler.errorState.collectAsState().value) {
        ErrorState.NoError -> return
        is ErrorState.PlayerError -> error.error.specialCode to error.error.errorMessage
        is ErrorState.UrlError -> null to error.message
    }
    // A code becomes an argument with a leading space (7 gives " 7"), and a missing code or
    // message becomes an empty one; tablets get double padding.
    Text(
        text = stringResource(R.string.exceprion_text, code?.let { " $it" }.orEmpty(), message.orEmpty()),
        color = Color.White,
        textAlign = TextAlign.Center,
        modifier = modifier.padding(if (isForTabletVersion) 32.dp else 16.dp),
    )
}
