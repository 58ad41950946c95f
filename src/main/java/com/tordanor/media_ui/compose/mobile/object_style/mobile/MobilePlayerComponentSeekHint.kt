/*
 * Shows a short-lived seek label over the player. It reads the step from the shared layout params,
 * draws it on the side that matches the step's sign, and after a second clears the hint in those
 * params, so the next composition draws nothing.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.tordanor.media_ui.compose.mobile.LocalPlayerLayoutParams
import kotlinx.coroutines.delay

/**
 * After a double-tap seek, shows the step taken ("+10 s" / "-10 s") on the side tapped for a
 * second.
 */
@Composable
fun BoxScope.MobilePlayerComponentSeekHint() {
    // With no layout params in scope, or no hint pending (null), nothing is drawn and no timer
    // starts.
    val paramsHelper = LocalPlayerLayoutParams.current ?: return
    val seconds = paramsHelper.seekHintSec.value ?: return
    // Keyed on the hint value, so a different step restarts the one-second timer. When the hint
    // becomes null, the early return above removes this effect from composition.
    LaunchedEffect(paramsHelper.seekHintSec.value) {
        delay(1_000)
        paramsHelper.showSeekHint(null)
    }
    Text(
        text = if (seconds < 0) "$seconds s" else "+$seconds s",
        color = Color.White,
        modifier = Modifier.align(if (seconds < 0) Alignment.CenterStart else Alignment.CenterEnd).padding(32.dp),
    )
}
