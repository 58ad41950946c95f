package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Regular
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHeaderPart as BaseHeaderPart

/** The pages under About, and the main settings list they return to. */
enum class AboutSettingsScreens { ABOUT_MAIN_SETTINGS, ABOUT, ACCOUNT_INFO, DEVICE_INFO, TOA, CHANGE_USERNAME, CHANGE_PASSWORD }

/** The tab of the main settings list that is active when it is shown again. */
enum class SettingsTabType { MAIN, ABOUT }

/** A page change asked for by the about pages. */
data class SettingsAboutScreensModel(
    val aboutSettingsScreens: AboutSettingsScreens,
    val aboutCurrentActiveSettingsTabType: SettingsTabType = SettingsTabType.MAIN,
)

/** The settings state an about-page change opens. */
fun SettingsAboutScreensModel.toDomainState(): SettingsDomainState = when (aboutSettingsScreens) {
    /**
     * Only this entry reads the tab: (ABOUT_MAIN_SETTINGS, ABOUT) gives About(), while the default
     * MAIN tab gives MainScreen.
     */
    AboutSettingsScreens.ABOUT_MAIN_SETTINGS ->
        if (aboutCurrentActiveSettingsTabType == SettingsTabType.ABOUT) SettingsDomainState.About() else SettingsDomainState.MainScreen
    /**
     * About and AccountInfoScreen are constructed anew on each call, while the other states are
     * referenced as they stand.
     */
    AboutSettingsScreens.ABOUT -> SettingsDomainState.About()
    AboutSettingsScreens.ACCOUNT_INFO -> SettingsDomainState.AccountInfoScreen()
    AboutSettingsScreens.DEVICE_INFO -> SettingsDomainState.DeviceInfoScreen
    AboutSettingsScreens.TOA -> SettingsDomainState.TOA
    AboutSettingsScreens.CHANGE_USERNAME -> SettingsDomainState.ChangeUserName
    AboutSettingsScreens.CHANGE_PASSWORD -> SettingsDomainState.ChangePassword
}

/** The tags that name the about pages' headers. */
object Constants {
    /**
     * Used as test tags, so any lookup by these strings must change along with them.
     */
    const val ABOUT_HEADER_CONTENT = "settings_about_header"
    const val ACCOUNT_HEADER_CONTENT = "settings_account_header"
    const val DEVICE_INFO_HEADER_CONTENT = "settings_device_info_header"
}

/** The inner-page header under the about pages' parameter names; [aboutParameterModel] tags it. */
@Composable
fun MobileBaseHeaderPart(headerName: String, actionAnimator: () -> Unit, aboutParameterModel: String) {
    // The tag sits on the wrapping Column, so a lookup by it finds the whole header.
    Column(modifier = Modifier.testTag(aboutParameterModel)) {
        // Search clicks are ignored, since these pages pass an empty handler.
        BaseHeaderPart(screenName = headerName, onClick = actionAnimator, onSearchClick = {})
    }
}

/** The app's logo, where the build has one. */
@Composable
fun MobileSettingsLogo() {
    // An id of 0 draws nothing, so builds without a logo show no image.
    val logo = AppConfigProvider.config.systemProvider.appLogoID
    if (logo != 0) Image(painter = painterResource(id = logo), contentDescription = AppConfigProvider.config.appName)
}

@Composable
private fun MobileSettingsLines(lines: List<String?>) = MobileSettingsBlock {
    // Filtering first is what makes it!! safe: listOf(null, "", "A") shows just "A".
    lines.filterNot { it.isNullOrEmpty() }.forEach { TextTitle1B16Regular(text = it!!, color = appColors.textAndIcons.primary) }
}

/** The about list: account, device information, terms of use, and the app's version. */
@Composable
fun MobileSettingsAboutBlock(uiSettingsModel: SettingsUiModel, onScreenChange: (SettingsAboutScreensModel) -> Unit) {
    val localizator = LocalAppLocalizator.current
    MobileSettingsBlock {
        // Every row sends the default MAIN tab, so returning to the main list from these pages
        // opens MainScreen.
        MobileSettingsRow(localizator.translateStringRes(R.string.account)) { onScreenChange(SettingsAboutScreensModel(AboutSettingsScreens.ACCOUNT_INFO)) }
        MobileSettingsDivider()
        MobileSettingsRow(localizator.translateStringRes(R.string.device_information)) { onScreenChange(SettingsAboutScreensModel(AboutSettingsScreens.DEVICE_INFO)) }
        MobileSettingsDivider()
        MobileSettingsRow(localizator.translateStringRes(R.string.settings_terms_of_use)) { onScreenChange(SettingsAboutScreensModel(AboutSettingsScreens.TOA)) }
    }
    // When the DTO or its version is null, the app's own version name is shown instead; if that is
    // empty too, the block has no lines.
    MobileSettingsLines(listOf(uiSettingsModel.settingsDataDTO?.version ?: AppConfigProvider.config.systemProvider.appVersionName))
}

/** The account's name, number, package and expiry. */
@Composable
fun MobileSettingsAccountInfoBlock(uiSettingsModel: SettingsUiModel) = uiSettingsModel.settingsDataDTO.let {
    // A null DTO gives four nulls, so the block is still emitted but is empty.
    MobileSettingsLines(listOf(it?.subscriberName, it?.accountNumber, it?.packageName, it?.expirationTime))
}

/** The rows that open the username and password forms. */
@Composable
fun MobileSettingsAccountChangeBlock(onScreenChange: (SettingsAboutScreensModel) -> Unit) {
    val localizator = LocalAppLocalizator.current
    MobileSettingsBlock {
        MobileSettingsRow(localizator.translateStringRes(R.string.settings_change_username)) { onScreenChange(SettingsAboutScreensModel(AboutSettingsScreens.CHANGE_USERNAME)) }
        MobileSettingsDivider()
        MobileSettingsRow(localizator.translateStringRes(R.string.change_password)) { onScreenChange(SettingsAboutScreensModel(AboutSettingsScreens.CHANGE_PASSWORD)) }
    }
}

/** The device's model, serial, address, firmware and the app's version. */
@Composable
fun MobileSettingsDeviceInfoBlock(uiSettingsModel: SettingsUiModel) = uiSettingsModel.settingsDataDTO.let {
    // Unlike the about list, the version here has no fallback and simply disappears when it is
    // null.
    MobileSettingsLines(listOf(it?.deviceModel, it?.serialNumber, it?.macAddress, it?.deviceFirmware, it?.version))
}

/** An about page (0 about, 1 account, else device information) in its own column. */
@Composable
private fun MobileSettingsAboutPage(uiSettingsModel: SettingsUiModel, onScreenChange: (SettingsAboutScreensModel) -> Unit, contentType: Int) {
    // The content lambda is built first and then invoked inside a Column, so the page stacks
    // vertically.
    val content = MobileSettingsAboutScreenContent(uiSettingsModel, onScreenChange, contentType)
    Column { content() }
}

// The Composer-level forms that MobileSettingsAboutPanelsContent restarts.

@Suppress("UNCHECKED_CAST")
private fun runComposable(composer: Composer, changed: Int, content: @Composable () -> Unit) =
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)

/**
 * The composable lambda is cast to a two-argument function and called with the given composer and
 * changed flags, so it runs within the caller's composition.
 */
fun MobileSettingsAbout(uiSettingsModel: SettingsUiModel, onScreenChange: (SettingsAboutScreensModel) -> Unit, composer: Composer, changed: Int) =
    runComposable(composer, changed) { MobileSettingsAboutPage(uiSettingsModel, onScreenChange, 0) }

/**
 * The distinct JVM name keeps this overload from clashing with the composable
 * MobileSettingsAboutBlock of the same name.
 */
@JvmName("MobileSettingsAboutBlockComposerLevel")
fun MobileSettingsAboutBlock(uiSettingsModel: SettingsUiModel, onScreenChange: (SettingsAboutScreensModel) -> Unit, composer: Composer, changed: Int) =
    runComposable(composer, changed) { Column { MobileSettingsAboutBlock(uiSettingsModel, onScreenChange) } }

/**
 * contentType 1 selects the account page.
 */
fun MobileSettingsAccountInfo(uiSettingsModel: SettingsUiModel, onScreenChange: (SettingsAboutScreensModel) -> Unit, composer: Composer, changed: Int) =
    runComposable(composer, changed) { MobileSettingsAboutPage(uiSettingsModel, onScreenChange, 1) }

/**
 * contentType 2 selects the device information page, the same page that any value other than 0 or
 * 1 would pick.
 */
fun MobileSettingsDeviceInfo(uiSettingsModel: SettingsUiModel, onScreenChange: (SettingsAboutScreensModel) -> Unit, composer: Composer, changed: Int) =
    runComposable(composer, changed) { MobileSettingsAboutPage(uiSettingsModel, onScreenChange, 2) }
