/*
 * Builds the purchase label as a row on a constant dark background: a thin coloured bar on its
 * start edge, then a translated Purchased text or a tinted crown. Which branch is drawn depends
 * only on whether the item has purchase info.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody2Regular

/**
 * The purchase label of a partner product's stb card: a bought product is marked green and
 * "Purchased", one still to buy carries the crown on the accent mark.
 */
@Composable
fun StbPartnersProductPaymentState(modifier: Modifier, item: PartnerProductItem) {
    // Any non-null purchase info counts as bought; its contents are not read here.
    val isBought = item.purchaseInfo != null
    // IntrinsicSize.Min gives the row the height of its tallest child, so the bar below fills
    // exactly the label's height rather than the whole card.
    Row(
        modifier = Modifier.height(IntrinsicSize.Min).then(modifier).background(appColors.background.constantDark),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The bar is 4dp wide: green for a bought product, otherwise the tertiary accent's start
        // colour.
        Box(
            Modifier
                .background(if (isBought) appColors.additional.green else appColors.accent.tertiary.startColor)
                .width(appDimens.value4dp)
                .fillMaxHeight(),
        )
        Box(Modifier.padding(horizontal = appDimens.value12dp, vertical = appDimens.value8dp)) {
            if (isBought) {
                StbTextBody2Regular(
                    text = LocalAppLocalizator.current.translateStringRes(R.string.payment_state_purchased),
                    color = appColors.textAndIcons.primary,
                )
            } else {
                // The crown is decorative, with an empty content description, and is tinted with
                // the same primary colour the Purchased text uses.
                Image(
                    modifier = Modifier.height(appDimens.value13dp),
                    painter = painterResource(R.drawable.stb_ic_redesign_crown),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(appColors.textAndIcons.primary),
                )
            }
        }
    }
}
