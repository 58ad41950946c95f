/*
 * Serves as a content draw lambda that darkens content already drawn with a rounded overlay filled
 * by the gradient brush.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class BottomCardGradientDrawLambda(
    private val radius: Float,
    private val gradient: Brush
) : (ContentDrawScope) -> Unit {

    override fun invoke(drawScope: ContentDrawScope) = with(drawScope) {
        drawContent()
        // Multiply only darkens what drawContent painted, so content must be drawn first; the
        // rectangle uses default bounds and covers the whole scope.
        drawRoundRect(
            brush = gradient,
            cornerRadius =
            CornerRadius(radius, radius),
            blendMode = BlendMode.Multiply
        )
    }

}
