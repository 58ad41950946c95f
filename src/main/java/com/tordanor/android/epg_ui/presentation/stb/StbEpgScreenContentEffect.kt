/*
 * Prepares the EPG content screen: it makes the nav bar visible by default if it is not. When the
 * nav bar lacks focus and no item is selected, it waits one frame and then calls saveRequest on
 * the rows requester.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_ui.compose.common.saveRequest
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.epg_ui.presentation.EpgMainUiState

import kotlinx.coroutines.android.awaitFrame

suspend fun StbEpgScreenContentEffect(
    navBarController: NavBarController,
    state: EpgMainUiState.Content,
    rowsFocusRequester: FocusRequester,
) {
    if (!navBarController.navBarState.value.isVisibleByDefault) {
        navBarController.updateBarDefaultVisibility(true)
    }

    if (!navBarController.navBarState.value.isFocused && state.selectedItem == null) {
        // Suspends until the next frame so the focus request comes after that frame.
        awaitFrame()
        rowsFocusRequester.saveRequest()
    }
}
