package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.mobile.components.getPosterSize as posterSize

/** The big poster's size, under the package the card screens import it from. */
@Composable
fun getPosterSize(): Size = posterSize()

/**
 * The shade over a carousel or card picture: darker at the bottom, with [text] there when set.
 * A long press runs [onLongClick], except while the list is scrolling.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MobileCarouselTransparentBG(text: String, onLongClick: () -> Unit, isScrolling: () -> Boolean) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Transparent, appColors.surface.opacityDark60)))
            .combinedClickable(onClick = {}, onLongClick = { if (!isScrolling()) onLongClick() }),
    ) {
        if (text.isNotEmpty()) {
            TextTitle1B14Bold(
                text = text,
                modifier = Modifier.align(Alignment.BottomStart).padding(appDimens.value8dp),
                color = appColors.textAndIcons.constantLight,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * The item's picture filling its box, over a plain surface while it loads or when there is none.
 * [width] is the box's width in dp (0 when it fills the screen's width).
 */
@Composable
fun MobilePreviewItemBgImage(item: BaseNameEntity, width: Int) {
    Box(Modifier.fillMaxSize().background(appColors.surface.dark2)) {
        item.cardImageUrl?.let { ImageCoilComponent(modifier = Modifier.fillMaxSize(), dto = LogoUrlDto(logoUrl = it)) }
    }
}
