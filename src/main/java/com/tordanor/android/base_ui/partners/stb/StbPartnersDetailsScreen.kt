package com.tordanor.android.base_ui.partners.stb

import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.stb.CustomGradientButtonFakeFocusNew
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbBaseDetailsGrid
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.base_details_screen.rememberedDetailsFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import kotlin.reflect.KFunction1

/**
 * The stb details pager of partner products: one page per product of [source], starting at
 * [selectedItem] (else the first). Left/Right select the next page, which becomes the use case's
 * selected item (its purchase state is looked up again); each page has the play/purchase button.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun StbPartnersDetailsScreen(
    source: PagingSource<PartnerProductItem>,
    selectedItem: PartnerProductItem?,
    onActionFunc: KFunction1<Action, Unit>,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
) {
    val items = source.dataList
    val selectedId = selectedItem?.id ?: items.firstOrNull()?.id ?: -1
    val initialIndex = if (selectedId == -1) 0 else items.indexOfFirst { it?.id == selectedId }.coerceAtLeast(0)
    val pagerState = rememberPagerState(initialIndex) { items.size }
    val fakeFocusEngine = rememberedDetailsFakeFocusEngine(initialValue = initialIndex, rowCount = items.size) {}
    val autoFocusRequester = remember { FocusRequester() }
    val emptyItem = remember { PartnerProductItem(id = -1, name = "") }
    val dialogManager = LocalDialogManager.current
    val onAction = onActionFunc as (Any) -> Unit
    val onSelectCard = remember { StbPartnersDetailsScreenOnSelectCard(onAction) }

    val gridCardButtons: @Composable (Any, Int) -> Unit = { item, index ->
        val product = item as PartnerProductItem
        // Kept for the page's life, like the shipped screen's button handler.
        val playClick = remember { StbPartnersDetailsScreenPlayClick(product, onAction, dialogManager) }
        StbPartnersDetailsGridCardButtonsNew(product, playClick, fakeFocusEngine, index)
    }

    StbBaseDetailsGrid(
        pagerState = pagerState,
        autoFocusRequester = autoFocusRequester,
        initialSelectedItem = emptyItem,
        source = source,
        fakeFocusEngine = fakeFocusEngine,
        onExternalKeyEvents = onExternalKeyEvents,
    ) { item, index ->
        StbPartnersDetailsCard(item, gridCardButtons, index, fakeFocusEngine, onSelectCard)
    }
}

/**
 * The button of one details page: a bought product opens ([playClick] hands it to the partner
 * dialog), otherwise a guest is asked to sign in and a subscriber to see how to buy it.
 */
@Composable
fun StbPartnersDetailsGridCardButtonsNew(
    item: PartnerProductItem,
    playClick: () -> Unit,
    fakeFocusEngine: StbFakeFocusEngine,
    index: Int,
) {
    val label = when {
        item.purchaseInfo != null -> R.string.go_to_app
        AppConfigProvider.config.isGuestMode -> R.string.sign_in_to_watch
        else -> R.string.how_to_watch
    }
    CustomGradientButtonFakeFocusNew(
        drawable = null,
        text = LocalAppLocalizator.current.translateStringRes(label),
        onClick = playClick,
        id = item.id,
        rowIndex = index,
        focusEngine = fakeFocusEngine,
        isGuestTable = listOf(item.id),
    )
}
