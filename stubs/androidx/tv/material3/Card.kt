// Stand-in for androidx.tv:tv-material (androidx.tv.material3), not served: the Card API the app calls, built on served Compose.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalTvMaterial3Api

/** A border drawn [inset] inside the shape's edge. */
@Immutable
class Border(val border: BorderStroke, val inset: Dp = 0.dp, val shape: Shape = RoundedCornerShape(8.dp)) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent), 0.dp, RoundedCornerShape(0.dp))
    }
}

/** A coloured shadow around a surface. */
@Immutable
class Glow(val elevationColor: Color, val elevation: Dp) {
    companion object {
        val None = Glow(Color.Transparent, 0.dp)
    }
}

@Immutable
class CardShape internal constructor(val shape: Shape, val focusedShape: Shape, val pressedShape: Shape)

@Immutable
class CardColors internal constructor(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color,
    val pressedContainerColor: Color,
    val pressedContentColor: Color,
)

@Immutable
class CardScale internal constructor(val scale: Float, val focusedScale: Float, val pressedScale: Float) {
    companion object {
        val None = CardScale(1f, 1f, 1f)
    }
}

@Immutable
class CardBorder internal constructor(val border: Border, val focusedBorder: Border, val pressedBorder: Border)

@Immutable
class CardGlow internal constructor(val glow: Glow, val focusedGlow: Glow, val pressedGlow: Glow)

object CardDefaults {
    val ContainerShape: Shape = RoundedCornerShape(8.dp)

    fun shape(shape: Shape = ContainerShape, focusedShape: Shape = shape, pressedShape: Shape = shape) =
        CardShape(shape, focusedShape, pressedShape)

    /**
     * The defaults are fixed here, a dark grey container with white content. In tv-material they
     * come from MaterialTheme's colour scheme, with each content colour following its container
     * colour.
     */
    fun colors(
        containerColor: Color = Color(0xFF2B2B2B),
        contentColor: Color = Color.White,
        focusedContainerColor: Color = containerColor,
        focusedContentColor: Color = contentColor,
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
    ) = CardColors(containerColor, contentColor, focusedContainerColor, focusedContentColor, pressedContainerColor, pressedContentColor)

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f, pressedScale: Float = scale) =
        CardScale(scale, focusedScale, pressedScale)

    /**
     * The focused border is plain white here; in tv-material it takes the theme colour scheme's
     * border colour.
     */
    fun border(
        border: Border = Border.None,
        focusedBorder: Border = Border(BorderStroke(3.dp, Color.White)),
        pressedBorder: Border = focusedBorder,
    ) = CardBorder(border, focusedBorder, pressedBorder)

    fun glow(glow: Glow = Glow.None, focusedGlow: Glow = glow, pressedGlow: Glow = glow) =
        CardGlow(glow, focusedGlow, pressedGlow)
}

/**
 * A focusable, clickable card for the D-pad: on focus or press it takes that state's shape,
 * colours, border, glow and scale.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    shape: CardShape = CardDefaults.shape(),
    colors: CardColors = CardDefaults.colors(),
    scale: CardScale = CardDefaults.scale(),
    border: CardBorder = CardDefaults.border(),
    glow: CardGlow = CardDefaults.glow(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val pressed by source.collectIsPressedAsState()
    val currentShape = when { pressed -> shape.pressedShape; focused -> shape.focusedShape; else -> shape.shape }
    // The border is drawn on the shape's edge, and its inset is never used. In tv-material the
    // inset moves the border away from the surface's edge.
    val currentBorder = when { pressed -> border.pressedBorder; focused -> border.focusedBorder; else -> border.border }
    val currentGlow = when { pressed -> glow.pressedGlow; focused -> glow.focusedGlow; else -> glow.glow }
    val currentScale = when { pressed -> scale.pressedScale; focused -> scale.focusedScale; else -> scale.scale }
    val container = when { pressed -> colors.pressedContainerColor; focused -> colors.focusedContainerColor; else -> colors.containerColor }
    val contentColor = when { pressed -> colors.pressedContentColor; focused -> colors.focusedContentColor; else -> colors.contentColor }
    CompositionLocalProvider(LocalContentColor provides contentColor) {
        Column(
            modifier = modifier
                .scale(currentScale)
                .shadow(currentGlow.elevation, currentShape, ambientColor = currentGlow.elevationColor, spotColor = currentGlow.elevationColor)
                .clip(currentShape)
                .background(container, currentShape)
                .border(currentBorder.border, currentBorder.shape)
                .combinedClickable(
                    interactionSource = source,
                    indication = null,
                    onLongClick = onLongClick,
                    onClick = onClick,
                ),
            content = content,
        )
    }
}
