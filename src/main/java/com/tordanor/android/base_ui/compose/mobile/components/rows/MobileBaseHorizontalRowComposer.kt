/*
 * Lets rows whose card content is a raw Composer-level function use the composable horizontal row.
 * Inside runComposable it draws that row and wraps each card in a Box that carries the row's size
 * and click. For partner header layouts it then adds a description line. Item clicks are passed on
 * with the row's index, and whatever onItemClick returns is dropped.
 */
package com.tordanor.android.base_ui.compose.mobile.components.rows

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.lazy.LazyListState
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14

/**
 * [MobileBaseHorizontalRowWithHeader] in Composer-level form, for rows whose cards come as
 * Composer-level content (item, index, composer, flags). Partner rows show the row's
 * [description] under the header; a click reports the item and its index.
 */
@Suppress("UNUSED_PARAMETER")
fun MobileBaseHorizontalRowWithHeader(
    itemsList: ListDto<BaseNameEntity>,
    itemContent: (BaseNameEntity, Int, Composer, Int) -> Unit,
    header: String,
    onItemClick: (BaseNameEntity, Int) -> Any,
    rowWidth: Dp,
    listState: LazyListState,
    itemHeight: Dp,
    onSeeAllClick: (() -> Unit)?,
    itemWidth: Dp,
    isPartnerProduct: Boolean,
    style: String?,
    description: String?,
    isPartnerItemLayout: Boolean,
    isPartnerHeaderLayout: Boolean,
    composer: Composer,
) = runComposable(composer) {
    Column {
        // The card's index comes from indexOf, so an item equal to an earlier one gets that
        // earlier position. The card is called with the Box's current composer and 0 as flags.
        MobileBaseHorizontalRowWithHeader(
            items = itemsList,
            itemContent = { item, modifier ->
                Box(modifier) { itemContent(item, itemsList.data.indexOf(item), currentComposer, 0) }
            },
            header = header,
            sectionClick = { item, index -> onItemClick(item, index) },
            rowWidth = rowWidth,
            state = listState,
            cardHeight = itemHeight,
            seeAllClick = onSeeAllClick,
            cardWidth = itemWidth,
        )
        // The description shows only for a partner header layout with non-empty text. It follows
        // the whole row, below the cards rather than below the title.
        if (isPartnerHeaderLayout && !description.isNullOrEmpty()) {
            TextLabel1S14(
                text = description,
                color = appColors.textAndIcons.secondary,
                modifier = Modifier.padding(horizontal = appDimens.value16dp),
            )
        }
    }
}
