package com.tordanor.android.base_ui.compose.mobile.components.vertical_grids

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_ui.compose.common.appDimens
import kotlinx.collections.immutable.PersistentList

/**
 * A grid of cards of [cardWidth], as many per line as fit. Entries not loaded yet are drawn as
 * [stubItem]; each card keeps an update counter in the grid's map while it is shown.
 */
@Composable
fun <T : BaseIdEntity> MobileSimpleVerticalGridContent(
    items: PersistentList<BaseIdEntity?>,
    state: LazyGridState,
    loadPageIfNeed: (Int) -> Unit,
    stubItem: T,
    contentItem: @Composable (entity: BaseIdEntity) -> Unit,
    click: (BaseIdEntity) -> Unit,
    cardWidth: Dp,
    cardHeight: Dp,
    paddingValues: PaddingValues,
) {
    val updatersMap = remember { MutableScatterMap<Any, MutableIntState>() }
    val content = remember(items, stubItem, cardWidth, cardHeight) {
        MobileSimpleVerticalGridItems(items, stubItem, loadPageIfNeed, cardHeight, cardWidth, updatersMap, click, contentItem)
    }
    LazyVerticalGrid(
        columns = GridCells.Adaptive(cardWidth),
        state = state,
        contentPadding = paddingValues,
        horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
        verticalArrangement = Arrangement.spacedBy(appDimens.value16dp),
    ) { content(this) }
}
