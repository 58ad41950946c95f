/*
 * Lays out one mobile partner product card as a column: a rounded, dark-backed box at the given
 * size holding the cover, then the product's name under it.
 */
package com.tordanor.android.base_ui.partners.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/** A partner product card: its cover at [size], its name below. */
@Composable
fun MobilePartnersCard(item: PartnerProductItem, size: DpSize) {
    // The column is exactly as wide as the card, so a long name wraps and ellipsizes within the
    // cover's width instead of widening the card.
    Column(modifier = Modifier.width(size.width)) {
        Box(
            modifier = Modifier
                .size(size)
                .clip(RoundedCornerShape(appDimens.value8dp))
                .background(appColors.surface.dark2),
        ) {
            // With no cover address the box stays empty, so the card keeps its size and shows only
            // the dark surface.
            if (item.coverImageUrl != null) {
                ImageCoilComponent(modifier = Modifier.fillMaxSize(), dto = LogoUrlDto(logoUrl = item.coverImageUrl))
            }
        }
        // A long name ends after two lines with an ellipsis, so no card's text runs past two
        // lines.
        TextTitle1B14Bold(
            text = item.name,
            modifier = Modifier.padding(start = appDimens.value4dp, top = appDimens.value8dp, end = appDimens.value4dp),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
