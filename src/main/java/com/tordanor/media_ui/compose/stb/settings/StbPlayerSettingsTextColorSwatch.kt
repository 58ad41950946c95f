/*
 * Fills a circle with the tile's colour, which is parsed from its string on each draw, and rings
 * it in gray while the focus state reads true.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.tordanor.android.base_core.domain.CustomSubsColor

/**
 * Draws a single color swatch circle, with a gray outline when the tile is focused.
 */
class StbPlayerSettingsTextColorSwatch(
    private val color: CustomSubsColor,
    private val strokeWidth: Float,
    private val isFocused: State<Boolean>,
) : (DrawScope) -> Unit {
    override operator fun invoke(scope: DrawScope) {
        // A string that cannot be parsed throws here.
        val swatch = Color(android.graphics.Color.parseColor(color.color))
        if (isFocused.value) {
            // The stroke straddles the shared edge, so the fill drawn after it hides the inner
            // half and leaves an outer ring.
            scope.drawCircle(color = Color.Gray, style = Stroke(width = strokeWidth))
            scope.drawCircle(color = swatch)
        } else {
            scope.drawCircle(color = swatch)
        }
    }
}
