/*
 * Defines the set-top box text styles: each public function fixes a design-canvas size and a
 * weight, then forwards to one of two StbText functions that convert the size through appDimens
 * and draw a Material Text. A null colour falls back to the primary text colour and a null layout
 * callback to an empty one. The second StbText adds a minimum line count.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens

// The set-top box type scale. Sizes are on the 1920-wide design canvas, scaled like every other
// metric, so text keeps its place in the layout on any screen.

@Composable
internal fun StbText(
    text: String,
    size: Float,
    weight: FontWeight,
    color: Color?,
    modifier: Modifier,
    textAlign: TextAlign?,
    maxLines: Int,
    overflow: TextOverflow,
    onTextLayout: ((TextLayoutResult) -> Unit)?,
) {
    // The Dp that getDpByValue returns is reused as a number of sp, so a style's size follows the
    // same scale as layout dimensions, while sp still also follows the system font scale.
    Text(
        text = text,
        modifier = modifier,
        color = color ?: appColors.textAndIcons.primary,
        fontSize = appDimens.getDpByValue(size).value.sp,
        fontWeight = weight,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = overflow,
        onTextLayout = onTextLayout ?: {},
    )
}

/**
 * 48 canvas units, bold; the quick channel switch number uses it. With the default maxLines the
 * text never truncates, so the ellipsis matters only when a caller limits lines.
 */
@Composable
fun StbTextTitle0_1Bold(
    text: String,
    color: Color? = null,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
) = StbText(text, 48f, FontWeight.Bold, color, modifier, textAlign, maxLines, overflow, onTextLayout)

/**
 * 40 canvas units, bold, with the same defaults as every style here.
 */
@Composable
fun StbTextTitle1Bold(
    text: String,
    color: Color? = null,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
) = StbText(text, 40f, FontWeight.Bold, color, modifier, textAlign, maxLines, overflow, onTextLayout)

/**
 * 28 canvas units, bold; the empty-screen message uses it, centred.
 */
@Composable
fun StbTextTitle3Bold(
    text: String,
    color: Color? = null,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
) = StbText(text, 28f, FontWeight.Bold, color, modifier, textAlign, maxLines, overflow, onTextLayout)

/**
 * 24 canvas units, normal weight; the see-all card label uses it.
 */
@Composable
fun StbTextBody1Regular(
    text: String,
    color: Color? = null,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
) = StbText(text, 24f, FontWeight.Normal, color, modifier, textAlign, maxLines, overflow, onTextLayout)

/**
 * 22 canvas units, normal weight; the channel-not-found line uses it. Calls without minLines reach
 * this overload rather than the one further down.
 */
@Composable
fun StbTextBody2Regular(
    text: String,
    color: Color? = null,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
) = StbText(text, 22f, FontWeight.Normal, color, modifier, textAlign, maxLines, overflow, onTextLayout)

/**
 * 20 canvas units, bold; with maxLines = 1 a long label ends in an ellipsis.
 */
@Composable
fun StbTextCaption1Bold(
    text: String,
    color: Color? = null,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
) = StbText(text, 20f, FontWeight.Bold, color, modifier, textAlign, maxLines, overflow, onTextLayout)

/**
 * 18 canvas units, normal weight, the smallest size here.
 */
@Composable
fun StbTextCaption2Regular(
    text: String,
    color: Color? = null,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
) = StbText(text, 18f, FontWeight.Normal, color, modifier, textAlign, maxLines, overflow, onTextLayout)

/** The same text, for callers that name its colour colorCompose. */
@Composable
fun StbTextBody1Regular(text: String, colorCompose: Color) =
    StbText(text, 24f, FontWeight.Normal, colorCompose, Modifier, null, Int.MAX_VALUE, TextOverflow.Ellipsis, null)

// With a minimum line count: short text still takes [minLines] lines, so what follows keeps its place.

@Composable
internal fun StbText(
    text: String,
    size: Float,
    weight: FontWeight,
    color: Color?,
    modifier: Modifier,
    textAlign: TextAlign?,
    maxLines: Int,
    minLines: Int,
    overflow: TextOverflow,
    onTextLayout: ((TextLayoutResult) -> Unit)?,
) {
    // Draws like the first StbText plus minLines. Text requires minLines to be at least 1 and no
    // more than maxLines, so passing 0 or a value above maxLines throws.
    Text(
        text = text,
        modifier = modifier,
        color = color ?: appColors.textAndIcons.primary,
        fontSize = appDimens.getDpByValue(size).value.sp,
        fontWeight = weight,
        textAlign = textAlign,
        maxLines = maxLines,
        minLines = minLines,
        overflow = overflow,
        onTextLayout = onTextLayout ?: {},
    )
}

/**
 * minLines has no default, so only calls that pass it pick this overload. For example, minLines =
 * 2 keeps a one-line text two lines tall.
 */
@Composable
fun StbTextBody2Regular(
    text: String,
    color: Color? = null,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
) = StbText(text, 22f, FontWeight.Normal, color, modifier, textAlign, maxLines, minLines, overflow, onTextLayout)
