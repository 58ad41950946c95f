/*
 * Thin composable wrappers that route the profiles page and the QR settings page to
 * MobileSettingsProfiles and MobileSettingsQRScreen. Each passes its view model, UI model and
 * page-change callback through unchanged and adds no state of its own.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel

@Composable
internal fun MobileSettingsProfilesContent(
    viewModel: MobileSettingsViewModel,
    model: SettingsUiModel,
    changeScreen: (SettingsPages) -> Unit
) {
    MobileSettingsProfiles(viewModel, model, changeScreen)
}

@Composable
internal fun MobileSettingsQRScreenContent(
    viewModel: MobileSettingsViewModel,
    model: SettingsUiModel,
    changeScreen: (SettingsPages) -> Unit
) {
    MobileSettingsQRScreen(viewModel, model, changeScreen)
}
