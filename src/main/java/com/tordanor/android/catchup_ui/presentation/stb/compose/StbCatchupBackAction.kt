/*
 * Handles a back press on the catchup screen. Depending on the current UI state, it either reopens
 * the nav bar or sends a back action.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose

import androidx.compose.runtime.State
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupUiState

class StbCatchupBackAction(
    private val uiState: State<CatchupUiState>,
    private val localNavBarController: NavBarController,
    private val onAction: (CatchupAction) -> Unit
) : (() -> Unit) {

    override fun invoke() {
        // The state is read on each invocation, so the choice follows the latest value; only
        // CatchupMainUiState counts as main.
        val enableFeatureSideMenu = uiState.value is CatchupMainUiState
        // On the main state, back only shows the nav bar again and sends no action.
        if (enableFeatureSideMenu) localNavBarController.updateNavBarState(true)
        else {
            // In every other state, the back action goes out first and the nav bar state is
            // updated after it.
            onAction.invoke(CatchupAction.OnBack)
            localNavBarController.updateNavBarState(false, null, false)
        }
    }
}
