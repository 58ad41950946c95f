package com.tordanor.android.base_ui.partners.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.stb.StbLoadingPlayerScreen
import com.tordanor.android.base_ui.compose.stb.popups.StbUnAvailableContentDialogs
import com.tordanor.android.base_ui.partners.PartnersUiStateDetails
import com.tordanor.android.base_ui.partners.PartnersUiStateList
import com.tordanor.android.base_ui.partners.stb.StbPartnersDetailsScreen
import com.tordanor.android.base_ui.partners.stb.StbPartnersProductViewModel
import com.tordanor.android.base_ui.partners.stb.StbPartnersVerticalGrid
import com.tordanor.android.base_ui.partners.stb.BackKeyHandler

/**
 * The stb partner-products section (route 8): the grid of products, or the details pager of one
 * product with its play/purchase button. Back (key or the use case's own Back) goes one state
 * back, from the list to home.
 */
@Composable
fun StbPartnersScreen(viewModel: StbPartnersProductViewModel) {
    // One updater for the screen's life, shared by the view model (purchase refreshes) and the cards.
    val uiUpdater = remember { UiUpdater() }
    DisposableEffect(Unit) {
        viewModel.uiUpdater = uiUpdater
        onDispose { viewModel.uiUpdater = null }
    }
    val onAction = remember(viewModel) { viewModel::onAction }
    val onBackKey = remember(viewModel) { BackKeyHandler(viewModel) }
    CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
        when (val state = viewModel.uiState.value) {
            is PartnersUiStateList.Content -> {
                // The grid reads its first items once, so it is drawn when the first page is in.
                val items by state.pagingSource.linkListFlow().collectAsState(state.pagingSource.dataList)
                if (items.isEmpty()) {
                    StbLoadingPlayerScreen()
                } else {
                    // The grid's cards only show their keys to the screen and take none, so the screen's Back is
                    // taken around the grid: left to the cards, it also reached the frame, which asked to exit.
                    Box(Modifier.onKeyEvent(onBackKey)) {
                        StbPartnersVerticalGrid(
                            currentType = state.type,
                            sourceData = state.pagingSource,
                            initialId = state.selectedItem?.id,
                            onActionFunc = onAction,
                            headerName = state.type.getTypeHeader(false),
                            onExternalKeyEvents = { false },
                        )
                    }
                }
            }
            is PartnersUiStateDetails.Content -> StbPartnersDetailsScreen(
                source = state.pagingSource,
                selectedItem = state.selectedItem,
                onActionFunc = onAction,
                onExternalKeyEvents = onBackKey,
            )
            else -> StbLoadingPlayerScreen()
        }
        // The content dialogs of this screen's items (payment, partner product), fed by its update bus.
        StbUnAvailableContentDialogs()
    }
}
