package coil.util

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import coil.ImageLoader
import com.tordanor.android.base_ui.compose.common.isDefault
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16
import com.tordanor.android.base_ui.compose.stb.check

/** App functions and state the shipped build merged into one host. */
object _Logs {
    /** The app's own image loader, when it set one up; image components fall back to Coil's. */
    @JvmStatic
    var loader: ImageLoader? = null

    fun getCheck(): ImageVector = check

    /** The list screen state starting at [startIndex]; the second value (a saved state) is not kept. */
    @androidx.compose.runtime.Composable
    fun rememberedListScreenState(startIndex: Int, @Suppress("UNUSED_PARAMETER") saved: Any?) =
        com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.rememberedListScreenState(startIndex)

    /**
     * TextBodyB1Size16 in Composer-level form: (modifier, text, color, maxLines, minLines,
     * overflow, fontWeight, textAlign, style).
     */
    fun TextBodyB1Size16_VE2p6Qo(
        modifier: Modifier?,
        text: String,
        color: Color,
        maxLines: Int,
        minLines: Int,
        overflow: TextOverflow?,
        fontWeight: FontWeight?,
        textAlign: Int,
        style: Any?,
        composer: Composer,
        changed: Int,
        defaultMask: Int,
    ) = runComposable(composer) {
        TextBodyB1Size16(
            text = text,
            modifier = modifier?.takeUnless { isDefault(defaultMask, 0) } ?: Modifier,
            color = color.takeUnless { isDefault(defaultMask, 2) },
            fontWeight = fontWeight.takeUnless { isDefault(defaultMask, 6) },
            textAlign = TextAlign.values().getOrNull(textAlign - 1).takeUnless { isDefault(defaultMask, 7) },
            maxLines = if (isDefault(defaultMask, 3) || maxLines <= 0) Int.MAX_VALUE else maxLines,
            overflow = overflow.takeUnless { isDefault(defaultMask, 5) } ?: TextOverflow.Ellipsis,
        )
    }

    /** CustomTopBarComponent in Composer-level form; [onAction] is the main frame's action handler. */
    @Suppress("UNCHECKED_CAST")
    fun CustomTopBarComponent(modifier: Modifier?, onAction: kotlin.reflect.KFunction<*>, composer: Composer, changed: Int) =
        runComposable(composer) {
            com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.CustomTopBarComponent(
                modifier ?: Modifier,
                onAction as (com.tordanor.android.base_core.domain.Action) -> Unit,
            )
        }

    /** MobilePartnersCard in Composer-level form: (product, card size). */
    fun MobilePartnersCard(
        partnerProduct: com.tordanor.android.base_core.domain.partners_product.PartnerProductItem,
        itemSizePackedInt: androidx.compose.ui.unit.DpSize,
        composer: Composer,
    ) = runComposable(composer) {
        com.tordanor.android.base_ui.partners.mobile.MobilePartnersCard(partnerProduct, itemSizePackedInt)
    }

    /** The company logo of the top bar in Composer-level form: fitted into [modifier]'s bounds. */
    fun CustomTopBarComponentLogo(
        modifier: Modifier,
        logoUrlDto: com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto,
        composer: Composer,
    ) = runComposable(composer) {
        com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent(
            modifier = modifier,
            dto = logoUrlDto,
            contentScale = androidx.compose.ui.layout.ContentScale.Fit,
        )
    }
}
