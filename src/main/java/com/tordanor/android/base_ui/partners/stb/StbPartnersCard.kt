package com.tordanor.android.base_ui.partners.stb

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import com.tordanor.android.base_core.domain.partners_product.isNeedProductLabel
import com.tordanor.android.base_ui.compose.LocalInternalKeyStateProvider
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.mobile.components.bottomCardOverlayNode
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/**
 * A partner product's card in the stb grid: [specialProvider] (the grid's selection/focus part)
 * first, then the product's cover at the card's [cardSize], asked of the image server at that size,
 * darkened at the bottom, with the product's purchase label at its top start where it needs one.
 */
@Composable
fun StbPartnersCard(
    item: PartnerProductItem,
    cardSize: DpSize,
    source: MutableInteractionSource,
    modifier: Modifier,
    click: () -> Unit,
    specialProvider: Function2<Composer, Int, Unit>,
) {
    Card(
        onClick = click,
        modifier = modifier.size(cardSize),
        shape = CardDefaults.shape(RoundedCornerShape(appDimens.value8dp)),
        interactionSource = source,
    ) {
        @Suppress("UNCHECKED_CAST")
        (specialProvider as @Composable () -> Unit)()
        val dto = remember(item.coverImageUrl) {
            LogoUrlDto(
                logoUrl = item.coverImageUrl?.let {
                    GlideHelper.formUrlByViewSize(cardSize.height.value.toInt(), cardSize.width.value.toInt(), it)
                },
            )
        }
        Box(Modifier.size(cardSize)) {
            // Keyed on the item and its grid update counter: when the update bus names the
            // product, the cover and its label are drawn anew (as StbPartnersCardContent1 does).
            val keyState = LocalInternalKeyStateProvider.current
            key("$item${keyState?.intValue}") {
                ImageCoilComponent(
                    modifier = Modifier.matchParentSize().bottomCardOverlayNode(appColors.background.constantDark),
                    dto = dto,
                )
                if (isNeedProductLabel(item)) {
                    StbPartnersProductPaymentState(
                        Modifier.align(Alignment.TopStart).padding(start = appDimens.value5dp, top = appDimens.value12dp),
                        item,
                    )
                }
            }
        }
    }
}
