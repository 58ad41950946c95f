package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.PosterOrientation
import com.tordanor.android.base_core.domain.PosterSize
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.runComposable

/**
 * Share of the screen's width one card takes, by its orientation and size. A horizontal medium
 * card on a phone is 44.68% of the width (two and a bit per row), on a tablet 31.41%.
 */
private fun cardWidthPercent(orientation: PosterOrientation, size: PosterSize, isPhone: Boolean): Float =
    when (orientation) {
        PosterOrientation.Horizontal -> when (size) {
            PosterSize.S -> if (isPhone) 0.3f else 0.2f
            PosterSize.M -> if (isPhone) 0.4468f else 0.3141f
            PosterSize.L -> if (isPhone) 0.9f else 0.6f
        }
        PosterOrientation.Vertical -> when (size) {
            PosterSize.S -> if (isPhone) 0.24f else 0.14f
            PosterSize.M -> if (isPhone) 0.3f else 0.18f
            PosterSize.L -> if (isPhone) 0.44f else 0.26f
        }
    }

/** Height of a card of [width]: posters are 2:3, everything else 16:9. */
private fun cardHeight(orientation: PosterOrientation, width: Float): Float =
    if (orientation == PosterOrientation.Vertical) width * 3f / 2f else width * 9f / 16f

/** Movies and shows are drawn as vertical posters, every other kind of row as wide cards. */
private fun SourceDataType.cardOrientation(): PosterOrientation =
    if (this == SourceDataType.MoviesLastAddedType || contentType == CustomContentType.Vod || contentType == CustomContentType.TvShow) {
        PosterOrientation.Vertical
    } else {
        PosterOrientation.Horizontal
    }

/** Share of the screen's width a medium card of [type] takes. */
fun getMobileCardWidthPercentFromTotalByType(type: SourceDataType): Float =
    cardWidthPercent(type.cardOrientation(), PosterSize.M, AppConfigProvider.config.isPhone)

/** Height in dp of a card of [type] that is [width] dp wide. */
fun getMobileCardHeightByCardWidth(type: SourceDataType, width: Float): Float = cardHeight(type.cardOrientation(), width)

/**
 * The size of one card of a row from the row's card size and orientation. Partner products are
 * always wide cards. Follows the screen's width, so it changes on rotation.
 */
@Composable
fun getMobileCardSize(cardSize: PosterSize, dataType: PosterOrientation, contentType: CustomContentType?): State<DpSize> {
    val screenWidth = LocalConfiguration.current.screenWidthDp
    val orientation = if (contentType == CustomContentType.PartnerProduct) PosterOrientation.Horizontal else dataType
    val width = screenWidth * cardWidthPercent(orientation, cardSize, AppConfigProvider.config.isPhone)
    val size = DpSize(width.dp, cardHeight(orientation, width).dp)
    return rememberUpdatedState(size)
}

/** The card size as above; with [includeSpace] the row's gap between cards is counted in, giving the card's place. */
@Composable
fun getMobileCardSize(cardSize: PosterSize, dataType: PosterOrientation, contentType: CustomContentType?, includeSpace: Boolean): State<DpSize> {
    val size = getMobileCardSize(cardSize, dataType, contentType).value
    val space = if (includeSpace) com.tordanor.android.base_ui.compose.common.appDimens.value8dp else 0.dp
    return rememberUpdatedState(DpSize(size.width + space, size.height + space))
}

/** Composer-level form of [getMobileCardSize]. */
fun getMobileCardSize(cardSize: PosterSize, dataType: PosterOrientation, contentType: CustomContentType?, composer: Composer): State<DpSize> {
    var result: State<DpSize>? = null
    runComposable(composer) { result = getMobileCardSize(cardSize, dataType, contentType) }
    return result!!
}
