/*
 * Builds a restart lambda for one of four about-section composables, chosen by contentType and
 * called with the model, callback and changed flags captured here. The Int that the returned
 * lambda receives is ignored.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.updateChangedFlags

import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel

fun MobileSettingsAboutPanelsContent(
    uiSettingsModel: SettingsUiModel,
    onScreenChange: (SettingsAboutScreensModel) -> Unit,
    changed: Int,
    contentType: Int,
): (Composer, Int) -> Unit {
    // Restarts the chosen composable with the flags it was first called with
    val result: (Composer, Int) -> Unit = { composer, _ ->
        when (contentType) {
            // contentType 0 selects MobileSettingsAbout. The lowest flag bit is always set first:
            // for example, changed 6 becomes 6 or 1 = 7, and an odd value such as 5 stays 5.
            0 -> {
                MobileSettingsAbout(
                    uiSettingsModel = uiSettingsModel,
                    onScreenChange = onScreenChange,
                    composer,
                    updateChangedFlags(changed or 0x01),
                )
            }
            1 -> {
                MobileSettingsAboutBlock(
                    uiSettingsModel = uiSettingsModel,
                    onScreenChange = onScreenChange,
                    composer,
                    updateChangedFlags(changed or 0x01),
                )
            }
            // contentType 2 selects MobileSettingsAccountInfo, with the same model, callback and
            // flags as the other branches.
            2 -> {
                MobileSettingsAccountInfo(
                    uiSettingsModel = uiSettingsModel,
                    onScreenChange = onScreenChange,
                    composer,
                    updateChangedFlags(changed or 0x01),
                )
            }
            else -> {
                // Every value other than 0, 1 and 2, including negative ones, falls through to
                // MobileSettingsDeviceInfo.
                MobileSettingsDeviceInfo(
                    uiSettingsModel = uiSettingsModel,
                    onScreenChange = onScreenChange,
                    composer,
                    updateChangedFlags(changed or 0x01),
                )
            }
        }
    }
    return result
}
