/*
 * Draws one card of a home row. The public entry runs the private composable inside the given
 * composer. Bundles get the bundle card; any other item gets a rounded dark box with its name over
 * an optional image.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.cardImageUrl
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/**
 * A home row's card in Composer-level form: a bundle as its bundle card, any other item as its
 * picture (when it has one) with its name at the bottom, at [itemSize] when the row gives one,
 * otherwise filling the row's card place.
 */
fun MobileRowItemCard(item: BaseNameEntity, itemSize: DpSize? = null, composer: Composer) = runComposable(composer) {
    // itemSize stays null unless the row passes a size; the private composable reads that null as
    // "fill the place".
    MobileRowItemCardContent(item, itemSize)
}

@Composable
private fun MobileRowItemCardContent(item: BaseNameEntity, itemSize: DpSize?) {
    // Bundles ignore itemSize and are drawn by the bundle card with their own id.
    if (item is BundleItem) {
        MobileBundleCard(item, item.id)
        // Returning here keeps the generic box from also drawing for a bundle.
        return
    }
    // clip comes before background, so the dark fill takes the rounded corners. Without itemSize
    // the box takes the full size its parent allows.
    Box(
        modifier = (if (itemSize != null) Modifier.size(itemSize) else Modifier.fillMaxSize())
            .clip(RoundedCornerShape(appDimens.value8dp))
            .background(appColors.surface.dark2),
    ) {
        // The image is drawn first, so the name drawn after it sits on top. An item with no card
        // image URL shows only the dark fill and its name.
        item.cardImageUrl?.let { ImageCoilComponent(modifier = Modifier.fillMaxSize(), dto = LogoUrlDto(logoUrl = it)) }
        // The name is pinned to the bottom start and cut to two lines with an ellipsis, in a
        // constant light colour over the dark box.
        TextTitle1B14Bold(
            text = item.name,
            modifier = Modifier.align(Alignment.BottomStart).padding(appDimens.value8dp),
            color = appColors.textAndIcons.constantLight,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
