/*
 * The source's loaded list is collected as state, and when a bundle exists a blank placeholder is
 * put in front of it. The constant offset maps between grid positions and source positions. One
 * effect scrolls to the selected item. Each item cell, as it is composed, asks the source to load
 * the page around its own source index.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard

/**
 * A paged grid of cards under a header with a back arrow. With a [bundle], its card takes the
 * first line (drawn for [blankBundleItem]) and opens the bundle. Items not loaded yet show as
 * [blankItem]; reaching an item asks the source for its page. The grid starts at the selected item.
 */
@Composable
fun <T : BaseIdEntity> MobileVerticalGridWithExtrasComponent(
    items: PagingSource<T>,
    selectedItemId: Int?,
    item: @Composable (item: T, modifier: Modifier) -> Unit,
    blankItem: T,
    cardWidth: Dp,
    onPlayAction: (T) -> Unit,
    cardHeight: Dp,
    blankBundleItem: T,
    bundle: BundleItem?,
    onBundleClick: (BundleItem) -> Unit,
    textHeader: String,
    onBackAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The flow is remembered per source, so recomposing does not create a new flow. The collection
    // starts from dataList, so the first frame already shows what the source holds.
    val loaded = remember(items) { items.linkListFlow() }.collectAsState(initial = items.dataList)
    // Null entries are items not loaded yet. With a bundle, source item k sits at grid index k+1.
    val cells: List<T?> = if (bundle != null) listOf(blankBundleItem) + loaded.value else loaded.value
    // For example, with a bundle, grid cell 6 asks for source index 5, and a selected item at
    // source index 5 scrolls to grid index 6.
    val offset = if (bundle != null) 1 else 0
    val state = rememberLazyGridState()
    // This is keyed only on the id. If the item is not loaded yet at that moment, nothing scrolls,
    // and later page loads do not retry.
    LaunchedEffect(selectedItemId) {
        val index = loaded.value.indexOfFirst { it?.id == selectedItemId }
        // The null check is needed because for a null id, it?.id == null would match the first
        // unloaded entry.
        if (selectedItemId != null && index >= 0) state.scrollToItem(index + offset)
    }
    Column(modifier = modifier.fillMaxSize()) {
        MobileBaseHeaderPart(screenName = textHeader, onClick = onBackAction, onSearchClick = {})
        LazyVerticalGrid(
            columns = GridCells.Adaptive(cardWidth),
            state = state,
            contentPadding = PaddingValues(appDimens.value16dp),
            horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
            verticalArrangement = Arrangement.spacedBy(appDimens.value16dp),
        ) {
            // The bundle cell spans the whole line; every other cell takes one column.
            itemsIndexed(
                cells,
                span = { index, _ -> if (bundle != null && index == 0) GridItemSpan(maxLineSpan) else GridItemSpan(1) },
            ) { index, cell ->
                if (bundle != null && index == 0) {
                    // Index 0 gives the bundle card the first background colour.
                    Box(Modifier.clickable { onBundleClick(bundle) }) { MobileBundleCard(bundle, 0) }
                } else {
                    // This runs once each time the cell enters composition, not on every
                    // recomposition.
                    LaunchedEffect(index) { items.loadPageIfNeed(index - offset) }
                    // A tap on a cell that has not loaded passes blankItem to onPlayAction.
                    val shown = cell ?: blankItem
                    // Adaptive columns are at least cardWidth wide, so a fixed-size card may not
                    // fill its column.
                    item(shown, Modifier.size(cardWidth, cardHeight).clickable { onPlayAction(shown) })
                }
            }
        }
    }
}
