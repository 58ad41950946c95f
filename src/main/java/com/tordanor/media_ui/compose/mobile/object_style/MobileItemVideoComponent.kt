package com.tordanor.media_ui.compose.mobile.object_style

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.players.exo_media3.PlayerModel

/** The video of one player item with its error, progress and rewind layers (see MobileItemVideoBoxContent). */
@Composable
fun MobileItemVideoComponent(
    playerStateHandler: MobilePlayerStateHandler,
    modifier: Modifier,
    urlDto: LogoUrlDto,
    videoSize: DpSize,
    resizeModeFit: Boolean,
    isNeedStopOtherVideo: Boolean,
) {
    BoxWithConstraints(modifier) {
        MobileItemVideoBoxContent(playerStateHandler, videoSize, urlDto, resizeModeFit, isNeedStopOtherVideo)
    }
}

/** Packs a size as DpSize itself keeps it: the width's float bits high, the height's low. */
fun packDpSize(size: DpSize): Long =
    (size.width.value.toRawBits().toLong() shl 32) or (size.height.value.toRawBits().toLong() and 0xFFFFFFFFL)

fun unpackDpSize(packed: Long): DpSize =
    DpSize(Dp(Float.fromBits((packed ushr 32).toInt())), Dp(Float.fromBits(packed.toInt())))

/** A spinner in the middle while the item's player prepares. */
@Composable
fun BoxScope.MobilePlayerProgress(playerStateHandler: MobilePlayerStateHandler) {
    if (playerStateHandler.playerState.collectAsState().value.playerState == PlayerModel.PlayerState.PREPEARING) {
        MobileCircularProgress(Modifier.align(Alignment.Center))
    }
}
