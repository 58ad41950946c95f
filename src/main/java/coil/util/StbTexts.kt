/*
 * Re-exposes four base text styles under this package, with the defaults callers here rely on.
 * Each function forwards its arguments positionally to the base composable. The two top-level Stb
 * titles add a trailing null as the last base argument. StbText.StbTextTitle0_1Bold takes only
 * text, colour and modifier, so the base function's own defaults apply to the rest.
 */
package coil.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16 as BaseTextBodyB1Size16
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold as BaseStbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold as BaseStbTextTitle3Bold

// The app's type scale under the package some screens import it from; see
// com.tordanor.android.base_ui.compose.stb and ...mobile.components.

@Composable
fun StbTextTitle3Bold(
    text: String,
    color: Color? = null,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = BaseStbTextTitle3Bold(text, color, modifier, textAlign, maxLines, overflow, null)

/**
 * maxLines defaults to Int.MAX_VALUE, meaning no line limit, and overflow defaults to Ellipsis. A
 * null colour or alignment is passed through as null.
 */
@Composable
fun StbTextTitle0_1Bold(
    text: String,
    color: Color? = null,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) = BaseStbTextTitle0_1Bold(text, color, modifier, textAlign, maxLines, overflow, null)

/**
 * Here the modifier comes second and fontWeight is extra, matching the base TextBodyB1Size16
 * order. Since the arguments are positional, reordering either side would put values into the
 * wrong parameters or stop compiling.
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

/** The set-top box type scale as one object. */
object StbText {
    // This is separate from the top-level StbTextTitle0_1Bold. It has three parameters and leaves
    // alignment, line limit and overflow to the base function's defaults.
    @Composable
    fun StbTextTitle0_1Bold(text: String, color: Color? = null, modifier: Modifier = Modifier) =
        BaseStbTextTitle0_1Bold(text, color, modifier)
}
