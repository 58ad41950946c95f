/*
 * Supplies the card bodies the TV grid draws. A channel card fills its cell with the logo, which
 * takes all the height left over, above a single bold line of number and name. A bundle card hands
 * the item and its position to the shared mobile bundle card.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.theme.getAppColors
import com.tordanor.android.base_ui.compose.theme.getAppDimens

/** A channel's card in the TV grid: its logo over "number. name". */
@Composable
fun channelCardContent(item: ChannelItem) {
    Column(
        modifier = Modifier.fillMaxSize().padding(getAppDimens().value8dp),
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value4dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives the logo whatever height the text line leaves, and Fit scales it inside
        // that space without cropping.
        ImageCoilComponent(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            dto = LogoUrlDto(item.channel.logoUrl),
            contentScale = ContentScale.Fit,
        )
        // One line with an ellipsis stops a long name from taking height from the logo.
        TextTitle1B14Bold(
            text = "${item.channel.channelNumber}. ${item.channel.name}",
            color = getAppColors().textAndIcons.primary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** A bundle's card in the TV grid; [index] picks its background. */
@Composable
fun bundleCardContent(item: BundleItem, index: Int) = MobileBundleCard(item, index)
