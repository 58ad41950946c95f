package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.PosterOrientation
import com.tordanor.android.base_core.domain.PosterSize

/** The gap around a stb card that the grids and rows count into a card's place. */
private const val STB_CARD_SPACE_DP = 16f

/**
 * The size of a stb card from its orientation and size, scaled to the screen's height (in dp):
 * wide cards are 16:9, posters 2:3. Partner products are always wide. [includeSpace] adds the gap
 * the grid leaves around each card, giving the size of the card's place.
 */
fun getStbCardSizeByOrientationAndSize(
    orientation: PosterOrientation,
    size: PosterSize,
    channelType: CustomContentType?,
    screenHeight: Int,
    includeSpace: Boolean,
): DpSize {
    val resultOrientation = if (channelType == CustomContentType.PartnerProduct) PosterOrientation.Horizontal else orientation
    val heightShare = when (resultOrientation) {
        PosterOrientation.Horizontal -> when (size) {
            PosterSize.S -> 0.17f
            PosterSize.M -> 0.22f
            PosterSize.L -> 0.3f
        }
        PosterOrientation.Vertical -> when (size) {
            PosterSize.S -> 0.3f
            PosterSize.M -> 0.36f
            PosterSize.L -> 0.45f
        }
    }
    val height = screenHeight * heightShare
    val width = if (resultOrientation == PosterOrientation.Vertical) height * 2f / 3f else height * 16f / 9f
    val space = if (includeSpace) STB_CARD_SPACE_DP else 0f
    return DpSize((width + space).dp, (height + space).dp)
}
