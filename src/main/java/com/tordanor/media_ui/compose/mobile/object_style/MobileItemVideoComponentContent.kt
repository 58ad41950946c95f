/*
 * Builds a composable lambda that captures its arguments and calls MobileItemVideoComponent only
 * when it is invoked, so calling this function composes nothing yet.
 */
package com.tordanor.media_ui.compose.mobile.object_style

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

@Composable
fun mobileItemVideoComponentContent(
    playerStateHandler: MobilePlayerStateHandler,
    modifier: Modifier,
    urlDto: LogoUrlDto,
    videoSize: DpSize,
    resizeModeFit: Boolean,
    isNeedStopOtherVideo: Boolean,
): @Composable () -> Unit = {
    MobileItemVideoComponent(
        playerStateHandler,
        modifier,
        urlDto,
        videoSize,
        resizeModeFit,
        isNeedStopOtherVideo,
    )
}
