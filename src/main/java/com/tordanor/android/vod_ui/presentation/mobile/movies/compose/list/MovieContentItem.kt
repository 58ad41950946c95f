/*
 * Builds the item lambda a grid calls for each entry. Each call stacks the vertical vod card and
 * the item's name inside one Box, so the caller's modifier sizes and places the whole.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileVodVerticalCard

/** A grid's vod card of [cardSize]: the poster with the title over its foot (a blank item shows none). */
fun movieContentItem(cardSize: DpSize): @Composable (BaseNameEntity, Modifier) -> Unit = { item, modifier ->
    Box(modifier) {
        MobileVodVerticalCard(item, cardSize)
        // Drawn after the card, so the Box puts the title over the poster. It takes at most two
        // lines, then ends with an ellipsis.
        Text(
            text = item.name,
            modifier = Modifier.align(Alignment.BottomStart).padding(appDimens.value8dp),
            color = appColors.textAndIcons.primary,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
