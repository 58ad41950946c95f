/*
 * Re-exports the mobile text styles in this package, so screens that import from here reach the
 * same composables. Each function takes the same parameters and passes them on unchanged and by
 * position, so each relies on its base function declaring text, modifier, color, fontWeight,
 * textAlign, maxLines and overflow in that order. By default there is no line limit and overflow
 * ends in an ellipsis. Null color, weight and alignment are handed on as null.
 */
package com.tordanor.android.base_ui.compose.mobile.components.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B36Bold as BaseTextTitle1B36Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B22Bold as BaseTextTitle1B22Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Bold as BaseTextTitle1B16Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold as BaseTextTitle1B14Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14 as BaseTextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16 as BaseTextBodyB1Size16
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14 as BaseTextBodyB1Size14

// The same type scale, under the name some screens import it by.

@Composable
fun TextTitle1B36Bold(
    text: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = BaseTextTitle1B36Bold(text, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * Forwards to the base TextTitle1B22Bold, which is imported under an alias so the two functions of
 * the same name do not clash.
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
) = BaseTextTitle1B22Bold(text, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * Forwards to the base TextTitle1B16Bold. The horizontal row header calls the base function
 * directly, with maxLines 1.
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
) = BaseTextTitle1B16Bold(text, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * Forwards to the base TextTitle1B14Bold. Changing a default here changes only the calls made
 * through this package.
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
) = BaseTextTitle1B14Bold(text, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * Forwards to the base TextLabel1S14. The bars and rows of this module import that base function
 * directly, not this one.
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
) = BaseTextLabel1S14(text, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * Forwards to the base TextBodyB1Size16. The result is the base call's, so this function returns
 * Unit.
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
) = BaseTextBodyB1Size16(text, modifier, color, fontWeight, textAlign, maxLines, overflow)

/**
 * Forwards to the base TextBodyB1Size14. A parameter added to the base function can only be
 * reached from here if it is added here as well.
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
) = BaseTextBodyB1Size14(text, modifier, color, fontWeight, textAlign, maxLines, overflow)
