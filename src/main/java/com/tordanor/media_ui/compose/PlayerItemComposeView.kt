package com.tordanor.media_ui.compose

import android.graphics.Color
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizingNew
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/**
 * The picture of one player item: its poster until the player plays, then the video surface.
 * [isNeedStopOtherVideo] is the feed's wish that only one item's video runs; the pages' selection
 * already stops the others, so the view itself needs nothing for it.
 */
@Composable
fun PlayerItemComposeView(
    modifier: Modifier,
    mediaPlayer: PlayerStateHandler,
    urlDto: LogoUrlDto,
    resizeModeFit: Boolean,
    isNeedStopOtherVideo: Boolean,
) {
    val isPlaying = mediaPlayer.playerState.collectAsState().value.isPlaying
    AnimatedContent(targetState = isPlaying, modifier = modifier, label = "player item") { showVideo ->
        if (showVideo) {
            PlayerAndroidView(resizeModeFit, Color.BLACK, mediaPlayer, Modifier.fillMaxSize(), currentComposer, 0, 0)
        } else {
            ImageCoilComponentNoOptimizingNew(modifier = Modifier.fillMaxSize(), imageDto = urlDto)
        }
    }
}
