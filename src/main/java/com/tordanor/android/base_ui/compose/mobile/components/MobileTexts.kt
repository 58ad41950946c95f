/*
 * Each public composable here fixes a font size and a default weight, then forwards everything
 * else to MobileText, which draws one Material3 Text. A caller can still override the colour and
 * the weight per call. A null colour or weight falls back to the theme's primary text colour or to
 * the function's own weight. Several names share the same size and weight pair, so they draw
 * identically. Unless a caller passes a lower maxLines, the text wraps onto as many lines as it
 * needs.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.tordanor.android.base_ui.compose.common.appColors

// The phone and tablet type scale: the name gives the size in sp and the default weight.

@Composable
internal fun MobileText(
    text: String,
    size: Int,
    modifier: Modifier,
    color: Color?,
    fontWeight: FontWeight?,
    defaultWeight: FontWeight,
    textAlign: TextAlign?,
    maxLines: Int,
    overflow: TextOverflow,
) {
    // The two elvis fallbacks are the only place where defaults are resolved. For example,
    // TextTitle1B16Regular with fontWeight = FontWeight.Bold comes out at 16sp bold, the same as
    // TextTitle1B16Bold. A null textAlign is passed on unchanged, leaving the alignment to Text's
    // style.
    Text(
        text = text,
        modifier = modifier,
        color = color ?: appColors.textAndIcons.primary,
        fontSize = size.sp,
        fontWeight = fontWeight ?: defaultWeight,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = overflow,
    )
}

/**
 * 36sp, bold unless the caller passes a weight.
 */
@Composable
fun TextTitle1B36Bold(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 36, modifier, color, fontWeight, FontWeight.Bold, textAlign, maxLines, overflow)

/**
 * 32sp bold; TextHeadline1s32 has the same size but is semibold.
 */
@Composable
fun TextTitle1B32Bold(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 32, modifier, color, fontWeight, FontWeight.Bold, textAlign, maxLines, overflow)

/**
 * 28sp, bold by default.
 */
@Composable
fun TextTitle1B28Bold(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 28, modifier, color, fontWeight, FontWeight.Bold, textAlign, maxLines, overflow)

/**
 * 22sp, bold by default.
 */
@Composable
fun TextTitle1B22Bold(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 22, modifier, color, fontWeight, FontWeight.Bold, textAlign, maxLines, overflow)

/**
 * 16sp bold; the same size as TextTitle1B16Regular and TextTitleS16, with a heavier weight.
 */
@Composable
fun TextTitle1B16Bold(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 16, modifier, color, fontWeight, FontWeight.Bold, textAlign, maxLines, overflow)

/**
 * 16sp normal weight; it draws exactly like TextBodyB1Size16.
 */
@Composable
fun TextTitle1B16Regular(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 16, modifier, color, fontWeight, FontWeight.Normal, textAlign, maxLines, overflow)

/**
 * 14sp bold; the card titles on bundle and category cards use this one.
 */
@Composable
fun TextTitle1B14Bold(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 14, modifier, color, fontWeight, FontWeight.Bold, textAlign, maxLines, overflow)

/**
 * 16sp semibold.
 */
@Composable
fun TextTitleS16(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 16, modifier, color, fontWeight, FontWeight.SemiBold, textAlign, maxLines, overflow)

/**
 * 32sp semibold.
 */
@Composable
fun TextHeadline1s32(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 32, modifier, color, fontWeight, FontWeight.SemiBold, textAlign, maxLines, overflow)

/**
 * 24sp semibold.
 */
@Composable
fun TextHeadline1s24(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 24, modifier, color, fontWeight, FontWeight.SemiBold, textAlign, maxLines, overflow)

/**
 * 14sp semibold, between TextLabel1B14Regular and TextTitle1B14Bold.
 */
@Composable
fun TextLabel1S14(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 14, modifier, color, fontWeight, FontWeight.SemiBold, textAlign, maxLines, overflow)

/**
 * 14sp normal weight; it draws exactly like TextBodyB1Size14.
 */
@Composable
fun TextLabel1B14Regular(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 14, modifier, color, fontWeight, FontWeight.Normal, textAlign, maxLines, overflow)

/**
 * 16sp normal weight.
 */
@Composable
fun TextBodyB1Size16(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 16, modifier, color, fontWeight, FontWeight.Normal, textAlign, maxLines, overflow)

/**
 * 14sp normal weight.
 */
@Composable
fun TextBodyB1Size14(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 14, modifier, color, fontWeight, FontWeight.Normal, textAlign, maxLines, overflow)

/**
 * 12sp normal weight, the smallest size on this scale.
 */
@Composable
fun TextReserveR1B12Regular(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = MobileText(text, 12, modifier, color, fontWeight, FontWeight.Normal, textAlign, maxLines, overflow)
