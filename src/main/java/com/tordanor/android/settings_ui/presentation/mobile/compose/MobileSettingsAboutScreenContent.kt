/*
 * Returns a composable column body for one of three about-section screens: contentType 0 is the
 * about screen, 1 is the account screen, and any other value is the device information screen.
 * Each branch builds one remembered back action and passes it to both the header and the system
 * back handler, then lays out its content blocks below the header. The screen leaves only through
 * onScreenChange, which receives ABOUT_MAIN_SETTINGS along with the tab to reopen.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHeaderPart
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel

fun MobileSettingsAboutScreenContent(
    uiSettingsModel: SettingsUiModel,
    onScreenChange: (SettingsAboutScreensModel) -> Unit,
    contentType: Int,
): @Composable ColumnScope.() -> Unit {
    val result: @Composable ColumnScope.() -> Unit = {
        when (contentType) {
            // About screen
            0 -> {
                // The action is keyed on onScreenChange, so a new callback yields a new action.
                // This screen returns to the MAIN tab, while the other two return to ABOUT.
                val backAction = remember(onScreenChange) { {
                    onScreenChange(SettingsAboutScreensModel(AboutSettingsScreens.ABOUT_MAIN_SETTINGS, aboutCurrentActiveSettingsTabType = SettingsTabType.MAIN))
                } }
                // The header's wrapper is keyed on backAction, so it keeps the same instance
                // across recompositions until the callback changes.
                MobileBaseHeaderPart(
                    headerName = LocalAppLocalizator.current.translateStringRes(R.string.about),
                    actionAnimator = remember(backAction) { { backAction() } },
                    aboutParameterModel = Constants.ABOUT_HEADER_CONTENT
                )
                MobileSettingsLogo()
                MobileSettingsAboutBlock(uiSettingsModel, onScreenChange)
                // System back runs the same action as the header, so both routes lead to the same
                // destination.
                BackHandler(onBack = remember(backAction) { { backAction() } })
            }
            // Account screen
            1 -> {
                val backAction = remember(onScreenChange) { {
                    onScreenChange(SettingsAboutScreensModel(AboutSettingsScreens.ABOUT_MAIN_SETTINGS, aboutCurrentActiveSettingsTabType = SettingsTabType.ABOUT))
                } }
                MobileBaseHeaderPart(
                    headerName = LocalAppLocalizator.current.translateStringRes(R.string.account),
                    actionAnimator = remember(backAction) { { backAction() } },
                    aboutParameterModel = Constants.ACCOUNT_HEADER_CONTENT
                )
                MobileSettingsAccountInfoBlock(uiSettingsModel)
                // The change block appears only when both config flags are true. If either flag is
                // false, the screen shows the account info alone.
                if (AppConfigProvider.config.isPasswordChangeEnable && AppConfigProvider.config.isInAppCredentialChangeEnable)
                    MobileSettingsAccountChangeBlock(onScreenChange)
                BackHandler(onBack = remember(backAction) { { backAction() } })
            }
            // Device information screen
            else -> {
                // Values such as 2 or -1 land here.
                val backAction = remember(onScreenChange) { {
                    onScreenChange(SettingsAboutScreensModel(AboutSettingsScreens.ABOUT_MAIN_SETTINGS, aboutCurrentActiveSettingsTabType = SettingsTabType.ABOUT))
                } }
                MobileBaseHeaderPart(
                    headerName = LocalAppLocalizator.current.translateStringRes(R.string.device_information),
                    actionAnimator = remember(backAction) { { backAction() } },
                    aboutParameterModel = Constants.DEVICE_INFO_HEADER_CONTENT
                )
                MobileSettingsDeviceInfoBlock(uiSettingsModel)
                BackHandler(onBack = remember(backAction) { { backAction() } })
            }
        }
    }
    return result
}
