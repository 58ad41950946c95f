/*
 * This modifier element creates the bottom overlay draw node and passes it a background colour.
 * Compose compares elements with equals and hashCode, both built over colour and radius, to decide
 * whether the existing node can be reused. When it is reused, Compose calls update on it instead
 * of create.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw

internal class BottomCardOverlayElement(val bgColor: Color) :
    ModifierNodeElement<BottomCardOverlayNode>() {

    /**
     * Radius is always zero and is never passed to the node. It only takes part in equals,
     * hashCode and toString, so it never makes two elements differ.
     */
    val rad: Float = 0f

    override fun create(): BottomCardOverlayNode {
        return BottomCardOverlayNode().apply {
            this.bgColor = this@BottomCardOverlayElement.bgColor
        }
    }

    override fun hashCode(): Int {
        var result = bgColor.hashCode()
        result = 31 * result + rad.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BottomCardOverlayElement) return false

        if (bgColor != other.bgColor) return false
        if (rad.compareTo(other.rad) != 0) return false

        return true
    }

    /**
     * Copies the new colour onto the reused node. invalidateDraw is needed because assigning a
     * plain var does not schedule a redraw, so without it the old tint would stay until some other
     * invalidation.
     */
    override fun update(node: BottomCardOverlayNode) {
        node.bgColor = this.bgColor
        node.invalidateDraw()
    }

    override fun toString(): String {
        return "BottomCardOverlayElement(bgColor=$bgColor, rad=$rad)"
    }
}
