package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.appDimens
import kotlinx.collections.immutable.toPersistentList

/**
 * A section's row of category chips; the one whose typeId is [currentActiveId] is shown selected,
 * a tap hands its category to [onCategoryClick]. Each chip is drawn by [MobileTypesRowChip].
 */
@Composable
fun MobileTypesRow(
    modifier: Modifier,
    categories: List<SourceDataType>,
    currentActiveId: Int,
    onCategoryClick: (SourceDataType) -> Unit,
) {
    val items = remember(categories) { categories.toPersistentList() }
    val itemContent = remember(currentActiveId, items, onCategoryClick) { MobileTypesRowChip(currentActiveId, items, onCategoryClick) }
    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = appDimens.value16dp),
        horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
    ) {
        items(items.size, key = { items[it].typeId }) { index -> itemContent(this, index, currentComposer, 0) }
    }
}
