/*
 * This file provides the bundle, poster and category cards, and the picture lookup they share.
 * cardImageUrl picks a URL by the entity's subtype, and every other subtype gets none. Bundle and
 * category cards use the same rounded 16:9 box that follows the width it is given, with a two-line
 * title at the bottom start. Poster cards instead take their exact size from the caller.
 * getBundleBackground cycles through a fixed palette.
 */
package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/** Backgrounds of bundle cards, taken in turn by the card's place in its row. */
private val bundleBackgrounds = listOf(
    Color(0xFF2F80ED), Color(0xFF7B2FF7), Color(0xFFF107A3), Color(0xFF43A047), Color(0xFFE53935),
)

/**
 * floorMod keeps the result in range even for a negative index. With five colours, index 7 gives 2
 * and index -1 gives 4.
 */
fun getBundleBackground(index: Int): Color = bundleBackgrounds[Math.floorMod(index, bundleBackgrounds.size)]

/** The picture of an entity that has one. */
internal val BaseNameEntity.cardImageUrl: String?
    get() = when (this) {
        is Movie -> posterUrl
        is TvShow -> posterUrl
        is BundleItem -> coverImageUrl
        is PartnerProductItem -> coverImageUrl
        else -> null
    }

/** A bundle card: its cover over a background picked by [index], its name at the bottom. */
@Composable
fun MobileBundleCard(item: BundleItem, index: Int) {
    // Height follows width, so a 320dp-wide card is 180dp tall. Clipping comes before the
    // background so that the colour has rounded corners too.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .clip(RoundedCornerShape(appDimens.value8dp))
            .background(getBundleBackground(index)),
    ) {
        // With no cover, only the background colour shows under the name.
        if (item.coverImageUrl != null) {
            ImageCoilComponent(modifier = Modifier.fillMaxSize(), dto = LogoUrlDto(logoUrl = item.coverImageUrl))
        }
        // The name is the last child, so it is drawn on top of the cover.
        TextTitle1B14Bold(
            text = item.name,
            modifier = Modifier.align(Alignment.BottomStart).padding(appDimens.value8dp),
            color = appColors.textAndIcons.constantLight,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** A vertical poster card of the given [size]; a plain surface where the item has no picture. */
@Composable
fun MobileVodVerticalCard(item: BaseNameEntity, size: DpSize) {
    Column {
        // The clip comes before the background and the picture, so both get the rounded corners.
        Box(
            modifier = Modifier
                .size(size)
                .clip(RoundedCornerShape(appDimens.value8dp))
                .background(appColors.surface.dark2),
        ) {
            // Only Movie, TvShow, BundleItem and PartnerProductItem yield a URL; other entities
            // show just the surface.
            item.cardImageUrl?.let { ImageCoilComponent(modifier = Modifier.fillMaxSize(), dto = LogoUrlDto(logoUrl = it)) }
        }
    }
}

/** A category card: the category's name on its background colour. */
@Composable
fun MobileCategoryCardNew(backgroundColor: Color, title: String) {
    // This is the same box as MobileBundleCard, but with a caller-chosen colour and no picture.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .clip(RoundedCornerShape(appDimens.value8dp))
            .background(backgroundColor),
    ) {
        TextTitle1B14Bold(
            text = title,
            modifier = Modifier.align(Alignment.BottomStart).padding(appDimens.value8dp),
            color = appColors.textAndIcons.constantLight,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
