package com.tordanor.android.base_ui.partners.mobile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHeaderPart
import com.tordanor.android.base_ui.partners.PartnersUiStateList
import kotlin.reflect.KFunction1

/**
 * The mobile grid of partner products (two a row on a phone, three on a tablet) under the
 * section's header with its back arrow. A tap opens the product's details; pages load as the grid
 * reaches them.
 */
@Composable
fun MobilePartnersGridScreen(uiState: PartnersUiStateList.Content, onAction: KFunction1<Action, Unit>) {
    val source = uiState.pagingSource
    val items by source.linkListFlow().collectAsState(source.dataList)
    val contentItem = MobilePartnersGridScreenContentItem(isPortrait())
    val itemClick = remember(uiState) { MobilePartnersGridScreenItemClick(onAction, uiState) }
    val backClick = remember(onAction) { MobilePartnersGridScreenBackClick(onAction) }
    val initialIndex = remember { items.indexOfFirst { it != null && it.id == uiState.selectedItem?.id }.coerceAtLeast(0) }
    val gridState = rememberLazyGridState(initialIndex)
    Column {
        MobileBaseHeaderPart(title = uiState.type.getTypeHeader(false), onClick = backClick) { 1f }
        LazyVerticalGrid(
            columns = GridCells.Fixed(if (AppConfigProvider.config.isPhone) 2 else 3),
            state = gridState,
            contentPadding = PaddingValues(appDimens.value16dp),
            horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
            verticalArrangement = Arrangement.spacedBy(appDimens.value16dp),
        ) {
            items(items.size) { index ->
                LaunchedEffect(index) { source.loadPageIfNeed(index) }
                val item = items[index] ?: return@items
                Box(Modifier.clickable { itemClick(item) }) {
                    contentItem(item) { gridState.isScrollInProgress }
                }
            }
        }
    }
}

/**
 * The mobile details of one partner product: its poster, purchase state and play/purchase button.
 * The details keep what they first drew, so an update of the item (a purchase the server pushed)
 * draws them anew.
 */
@Composable
fun MobilePartnersDetailsScreen(onAction: KFunction1<Action, Unit>, state: com.tordanor.android.base_core.domain.partners_product.PartnerProductItem) {
    val updateKey = remember { mutableIntStateOf(0) }
    val updater = LocalUiUpdater.current
    LaunchedEffect(state.id) { sendPartnerItemEvent(updater, updateKey, state) }
    key(updateKey.intValue) {
        com.tordanor.android.mainscreen_ui.presentation.mobile.compose.partner_product.MobilePartnersDetailsScreenContent(onAction, state)
    }
}
