/*
 * Shows the mobile partners screen by reading the view model's current UI state and choosing grid,
 * details or progress content from it. One UiUpdater is kept for the life of the composition. It
 * is lent to the view model while the screen is composed and is given to child composables through
 * LocalUiUpdater. On each composition the screen hides the top bar and shows the bottom bar, and a
 * system back press goes to the view model as a Back action.
 */
package com.tordanor.android.base_ui.partners.mobile

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.CompositionLocalProvider
import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileUnAvailableContentPopupDialog
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.partners.PartnersUiStateDetails
import com.tordanor.android.base_ui.partners.PartnersUiStateList

@Composable
fun MobilePartnersScreen(viewModel: MobilePartnersProductViewModel) {
    // remember keeps a single UiUpdater across recompositions, so the view model and every
    // LocalUiUpdater reader share the same instance.
    val uiUpdater = remember { UiUpdater() }
    // Hands the updater to the view model for as long as the screen is shown
    DisposableEffect(Unit) {
        viewModel.uiUpdater = uiUpdater
        onDispose {
            // Clearing the field on dispose stops the view model from holding the updater of a
            // screen that has left composition.
            viewModel.uiUpdater = null
        }
    }

    CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
        val state = viewModel.uiState.value

        LocalTopBarController.current.updateBarVisibility(false)
        LocalBottomBarController.current.ChangeCurrentVisibility(true)

        // List and details states are separate types. A details Content with a null selectedItem
        // draws nothing, and any other state also falls to the empty else branch.
        // remember(viewModel) keeps the onAction reference stable until the view model changes.
        when (state) {
            is PartnersUiStateList.Content -> MobilePartnersGridScreen(state, remember(viewModel) { viewModel::onAction })
            is PartnersUiStateDetails.Content -> state.selectedItem?.let { partnerDto ->
                MobilePartnersDetailsScreen(
                    onAction = remember(viewModel) { viewModel::onAction },
                    state = partnerDto
                )
            }
            is PartnersUiStateList.Loading -> MobileCircularProgress()
            is PartnersUiStateDetails.Loading -> MobileCircularProgress()
            else -> {}
        }

        // The dialog is composed after the content, whatever the state is.
        MobileUnAvailableContentPopupDialog()

        // Back presses are taken here for as long as this screen is composed.
        BackHandler {
            viewModel.onAction(PartnerProductAction.Back)
        }
    }
}
