/*
 * Draws the phone player's two seek tap targets from one loop over a sign and an icon, so rewind
 * and forward share their layout and click code and differ only in the sign that scales the seek
 * step. Nothing is drawn when any early check fails, and each tap also calls restartTimer on the
 * same visibility controller that gated the drawing.
 */
package com.tordanor.media_ui.compose.mobile.player_buttons

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.media_ui.compose.mobile.MOBILE_SEEK_STEP_SEC
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.seekBy
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState
import com.tordanor.media_ui.compose.mobile.object_style.mobile.LocalPlayerVisibility

/**
 * Rewind and forward buttons a quarter of the width in from each side, at mid height, while the
 * controls show and the item can seek; each moves by the phone's seek step.
 */
@Composable
fun MobilePlayerOnScreenRewindButtons(playerStateHandler: MobilePlayerStateHandler, maxHeight: Dp, maxWidth: Dp) {
    val visibilityController = LocalPlayerVisibility.current ?: return
    val mediaObject = playerStateHandler.mediaObjectOrNull ?: return
    // Both conditions must hold; if either fails, both buttons disappear together.
    if (visibilityController.visibilityState.value != VisibilityState.Full || !mediaObject.isCan_seek) return
    val size = 48.dp
    // An offset places the box's top-left corner, so half the size is subtracted to centre it:
    // with maxWidth 400dp the rewind box starts at 100 - 24 = 76dp and the forward box at 300 - 24
    // = 276dp.
    listOf(-1 to R.drawable.ic_redesign_rewind_prev, 1 to R.drawable.ic_redesign_rewind_next).forEach { (direction, icon) ->
        val x = if (direction < 0) maxWidth / 4 - size / 2 else maxWidth * 3 / 4 - size / 2
        Box(
            Modifier
                .offset(x, maxHeight / 2 - size / 2)
                .size(size)
                .clickable {
                    // The sign turns the one step constant into a backward or forward relative
                    // seek.
                    playerStateHandler.seekBy(direction * MOBILE_SEEK_STEP_SEC)
                    visibilityController.restartTimer()
                },
        ) {
            Icon(painterResource(icon), contentDescription = if (direction < 0) "rewind" else "forward", tint = Color.White)
        }
    }
}
