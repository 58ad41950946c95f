package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.object_style.unpackDpSize
import com.tordanor.media_ui.compose.mobile.object_style.MobileItemVideoComponent as MobileItemVideoComponentSized

/** The item's video component, with the video size in the packed form the feed's pages carry. */
@Composable
fun MobileItemVideoComponent(
    playerStateHandler: MobilePlayerStateHandler,
    modifier: Modifier,
    urlDto: LogoUrlDto,
    videoSize: Long,
    resizeModeFit: Boolean,
    isNeedStopOtherVideo: Boolean,
) = MobileItemVideoComponentSized(playerStateHandler, modifier, urlDto, unpackDpSize(videoSize), resizeModeFit, isNeedStopOtherVideo)
