/*
 * Draws one titled row of same-sized cards that scrolls sideways. A header line holds the title
 * and an optional link. Below it a LazyRow lays out the cards, each wrapped in a fixed size and a
 * click that reports the item with its position. The caller owns the scroll state and draws each
 * card through itemContent, which receives the modifier it has to apply.
 */
package com.tordanor.android.base_ui.compose.mobile.components.rows

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Bold

/**
 * A titled horizontal row of cards of [cardWidth] x [cardHeight]. A click reports the item and
 * its place; with [seeAllClick] the header shows a "see all" link. [rowWidth] caps the row's
 * width (Dp.Infinity for the whole screen).
 */
@Composable
fun <T> MobileBaseHorizontalRowWithHeader(
    items: ListDto<T>,
    itemContent: @Composable (item: T, modifier: Modifier) -> Unit,
    header: String,
    sectionClick: (T, Int) -> Unit,
    rowWidth: Dp,
    state: LazyListState,
    cardHeight: Dp,
    seeAllClick: (() -> Unit)?,
    cardWidth: Dp,
    modifier: Modifier = Modifier,
) {
    // widthIn only caps the width, so a narrower parent still wins, and with Dp.Infinity the cap
    // has no effect.
    Column(modifier = modifier.widthIn(max = rowWidth)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = appDimens.value16dp, vertical = appDimens.value8dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight gives the title the space the link leaves over, so a long title is cut
            // with an ellipsis on one line instead of pushing the link off the row.
            TextTitle1B16Bold(text = header, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            if (seeAllClick != null) {
                // The label comes through the app's localizator, and a click runs seeAllClick as
                // given.
                TextLabel1S14(
                    text = LocalAppLocalizator.current.translateStringRes(R.string.see_all),
                    color = appColors.textAndIcons.secondary,
                    modifier = Modifier.clickable(onClick = seeAllClick),
                )
            }
        }
        LazyRow(
            state = state,
            contentPadding = PaddingValues(horizontal = appDimens.value16dp),
            horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
        ) {
            // The index is the item's place in items.data, counted from 0. itemContent has to
            // apply the given modifier, or the card loses its size and its click.
            itemsIndexed(items.data) { index, item ->
                itemContent(item, Modifier.size(cardWidth, cardHeight).clickable { sectionClick(item, index) })
            }
        }
    }
}
