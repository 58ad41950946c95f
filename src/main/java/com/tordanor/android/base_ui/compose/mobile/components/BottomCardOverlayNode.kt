/*
 * Draws the node's content first and then lays a vertical gradient over it with Multiply. The
 * gradient's colour comes from the element, so the tint is strongest at the bottom and fades to
 * nothing at the top.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode

class BottomCardOverlayNode : Modifier.Node(), DrawModifierNode {
    /**
     * Stays transparent until the element's create or update assigns it.
     */
    var bgColor: Color = Color.Transparent

    /**
     * The rect is grown by 10 px on every side (offset -10,-10 and size +20), and the gradient
     * runs from height+10 to -10 so its stops match that larger rect. For example, a height of 100
     * puts bgColor at y 110 and transparent at y -10.
     */
    override fun ContentDrawScope.draw() {
        // Content is drawn before the rect, so the gradient lies on top and Multiply blends with
        // the content pixels.
        drawContent()
        // Gradient runs from bgColor at the bottom edge up to transparent at the top
        this.drawRect(
            brush = Brush.verticalGradient(
                colorStops = *arrayOf(
                    0.0f to bgColor,
                    1f to Color.Transparent,
                ),
                startY = size.height + 10f,
                endY = -10f
            ),
            topLeft = Offset(-10f, -10f),
            size = Size(size.width + 20f, size.height + 20f),
            blendMode = BlendMode.Multiply
        )
    }
}
