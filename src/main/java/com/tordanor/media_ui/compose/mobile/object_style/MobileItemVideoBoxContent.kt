/*
 * Lays out one video item inside a constraint-aware box. The error component and the player view
 * are both centered, and the player view is sized to videoSize. The progress indicator and the
 * rewind buttons are declared after them, so Box draws them on top. The rewind buttons receive the
 * box's maxHeight and maxWidth from the enclosing BoxWithConstraintsScope.
 */
package com.tordanor.media_ui.compose.mobile.object_style

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.media_ui.compose.PlayerItemComposeView
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.errors.MobilePlayerErrorComponent
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerOnScreenRewindButtons

@Composable
fun BoxWithConstraintsScope.MobileItemVideoBoxContent(playerStateHandler: MobilePlayerStateHandler, videoSize: DpSize, urlDto: LogoUrlDto, resizeModeFit: Boolean, isNeedStopOtherVideo: Boolean) {
    MobilePlayerErrorComponent(Modifier.align(Alignment.Center), playerStateHandler, false)
    PlayerItemComposeView(modifier = Modifier.size(videoSize).align(Alignment.Center), mediaPlayer = playerStateHandler, urlDto, resizeModeFit, isNeedStopOtherVideo)

    MobilePlayerProgress(playerStateHandler)
    MobilePlayerOnScreenRewindButtons(playerStateHandler, maxHeight, maxWidth)
}
