package com.tordanor.android.base_ui.partners.stb

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/**
 * A partner product's card in the stb grid: [specialProvider] (the grid's selection/focus part)
 * first, then the product's cover at the card's [cardSize], asked of the image server at that size.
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
            ImageCoilComponent(modifier = Modifier.fillMaxSize(), dto = dto)
        }
    }
}
