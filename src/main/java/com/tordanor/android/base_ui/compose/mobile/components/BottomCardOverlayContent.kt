/*
 * Composes one side of a rewind overlay for the bottom card: a full-size Canvas that uses
 * MinaBoxCanvasDraw with the background colour, and a rewind button aligned to the start or end
 * edge. isRewindPrev picks the side, the canvas draw type, the click action and the icon. The
 * button is inset from its edge by a fraction of radius: a quarter in portrait and a third
 * otherwise. Invoking it needs an AnimatedVisibilityScope, which becomes the receiver of the body.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.minabox.MinaBoxCanvasDraw
import com.tordanor.android.base_ui.compose.minabox.MinaBoxCanvasTypes
import com.tordanor.android.base_ui.compose.mobile.components.cards.isPortrait
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerBaseOnScreenButton
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerOnScreenRewindPrevAction
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerOnScreenRewindNextAction
import coil.util.getAppDimens
import com.freeworldnora.android.R

/**
 * radius is a plain Float that is later read as a count of dp for the button inset, and bgColor is
 * a Long passed straight to the canvas draw.
 */
class BottomCardOverlayContent(
    private val radius: Float,
    private val bgColor: Long,
    // true for the rewind-back overlay on the start side, false for the rewind-forward one on the end side
    private val isRewindPrev: Boolean
) {

    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope
    ) = with(animatedVisibilityScope) {
        val dimens = getAppDimens()
        // Float divided by Int stays a Float. For example, radius 48 gives an inset of 12 dp in
        // portrait and 16 dp in landscape.
        val offsetStart = radius / if (isPortrait()) 4 else 3
        // Same formula as offsetStart. Each call uses only one of the two, depending on
        // isRewindPrev.
        val offsetEnd = radius / if (isPortrait()) 4 else 3

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

            if (isRewindPrev) {
                // remember keyed on bgColor keeps the same draw lambda instance across
                // recompositions until the colour changes, so the Canvas is not handed a new
                // onDraw each time.
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.CenterStart),
                    onDraw =
                    remember(bgColor) { MinaBoxCanvasDraw(bgColor, MinaBoxCanvasTypes.MEASURE_BOTTOM_CARD_RIGHT) }
                )

                // Width and height come from the app dimension values, and the button is always
                // enabled.
                MobilePlayerBaseOnScreenButton(
                    modifier = Modifier
                        .padding(start = offsetStart.dp)
                        .align(Alignment.CenterStart),
                    onClick = MobilePlayerOnScreenRewindPrevAction,
                    iconRes = R.drawable.ic_redesign_rewind_prev,
                    enabled = true,
                    width = dimens.value45dp,
                    height = dimens.value32dp
                )
            } else {
                // End-side mirror of the canvas above, with its own remembered draw lambda, also
                // keyed on bgColor.
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.CenterEnd),
                    onDraw =
                    remember(bgColor) { MinaBoxCanvasDraw(bgColor, MinaBoxCanvasTypes.MEASURE_BOTTOM_CARD_LEFT) }
                )

                MobilePlayerBaseOnScreenButton(
                    modifier = Modifier
                        .padding(end = offsetEnd.dp)
                        .align(Alignment.CenterEnd),
                    onClick = MobilePlayerOnScreenRewindNextAction,
                    iconRes = R.drawable.ic_redesign_rewind_next,
                    enabled = true,
                    width = dimens.value45dp,
                    height = dimens.value32dp
                )
            }
        }
    }

}
