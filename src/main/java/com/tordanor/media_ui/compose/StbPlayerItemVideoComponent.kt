package com.tordanor.media_ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

/** The stb player item's picture: as on the phone, its poster until the player plays, then the video. */
@Composable
fun StbPlayerItemVideoComponent(
    playerStateHandler: StbPlayerStateHandler,
    modifier: Modifier,
    urlDto: LogoUrlDto,
    resizeModeFit: Boolean,
    isNeedStopOtherVideo: Boolean,
) = PlayerItemComposeView(modifier, playerStateHandler, urlDto, resizeModeFit, isNeedStopOtherVideo)
