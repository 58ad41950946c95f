/*
 * Paints a blurred copy of a shape's outline behind the layout's content, enlarged by the spread
 * and shifted, before the content itself is drawn.
 */
package com.tordanor.android.base_ui.compose

import android.graphics.BlurMaskFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws a blurred shadow of [shape] behind the content, [spread] larger on each side and moved by
 * [offsetX]/[offsetY].
 */
fun Modifier.dropShadow(
    shape: Shape,
    color: Color = Color.Black.copy(alpha = 0.25f),
    blur: Dp = 4.dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    spread: Dp = 0.dp,
): Modifier = drawBehind {
    val spreadPx = spread.toPx()
    // The outline is built at the enlarged size: a 100×40 px box with an 8 px spread gives a
    // 116×56 px shadow.
    val shadowSize = Size(size.width + spreadPx * 2, size.height + spreadPx * 2)
    val outline = shape.createOutline(shadowSize, layoutDirection, this)
    val paint = Paint().apply { this.color = color }
    val blurPx = blur.toPx()
    // With zero or negative blur no mask filter is set and the shadow keeps hard edges.
    if (blurPx > 0f) {
        paint.asFrameworkPaint().apply {
            this.color = color.toArgb()
            maskFilter = BlurMaskFilter(blurPx, BlurMaskFilter.Blur.NORMAL)
        }
    }
    // save and restore keep the translation from reaching the content drawn after it.
    drawIntoCanvas { canvas ->
        canvas.save()
        // Moving back by the spread centres the larger outline on the content: spread 8 and
        // offsetX 4 put the shadow's left edge 4 px left of the content.
        canvas.translate(offsetX.toPx() - spreadPx, offsetY.toPx() - spreadPx)
        canvas.drawOutline(outline, paint)
        canvas.restore()
    }
}
