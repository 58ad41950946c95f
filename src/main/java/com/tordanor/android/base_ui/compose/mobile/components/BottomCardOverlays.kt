package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

// The dark fade at the bottom of a card, under its texts: the card's background colour at the
// bottom edge fading to clear at the top, multiplied over the image.

/** Builds the fade once per size; [bgColor] is a packed Color, [radius] the corner in px. */
class BottomCardOverlayDrawCache(private val radius: Float, private val bgColor: Long) : (CacheDrawScope) -> DrawResult {
    override fun invoke(scope: CacheDrawScope): DrawResult = with(scope) {
        val gradient = Brush.verticalGradient(
            0.0f to Color.Transparent,
            1.0f to Color(bgColor.toULong()),
            startY = 0f,
            endY = size.height,
        )
        onDrawWithContent(BottomCardGradientDrawLambda(radius, gradient))
    }
}

fun Modifier.bottomCardOverlay(bgColor: Color, radius: Dp): Modifier =
    drawWithCache { BottomCardOverlayDrawCache(radius.toPx(), bgColor.value.toLong()).invoke(this) }

fun Modifier.bottomCardOverlayNode(bgColor: Color): Modifier = this then BottomCardOverlayElement(bgColor)
