/*
 * Holds what the stb settings screens render. StbSettingsUiModel pairs the current
 * SettingsDomainState with the settings, profiles and toa data that came with it, and
 * generateSettingsUiModel builds one from the same values in the same order. StbSettingsUiState
 * has one subtype per screen: data classes carry what that screen draws, and data objects mark
 * screens that need nothing passed in. A previousState is the whole domain state on the main and
 * guest screens, and a narrower internal state (about, account, global, subtitles) on the
 * sub-menus.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.settings_core.InternalAboutState
import com.tordanor.android.settings_core.InternalAccountState
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.InternalSubtitlesState
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.ProfilesDataDTO

/** What the stb settings screens show: the open state and the data the last event brought. */
data class StbSettingsUiModel(
    val domainState: SettingsDomainState,
    val settingsDataDTO: SettingsDataDTO? = null,
    val profilesDataDTO: ProfilesDataDTO? = null,
    val toa: String? = null,
)

/**
 * Passes its arguments straight to the constructor in the same order; any left out stay null, so
 * only domainState is required.
 */
fun generateSettingsUiModel(
    domainState: SettingsDomainState,
    settingsDataDTO: SettingsDataDTO? = null,
    profilesDataDTO: ProfilesDataDTO? = null,
    toa: String? = null,
): StbSettingsUiModel = StbSettingsUiModel(domainState, settingsDataDTO, profilesDataDTO, toa)

/**
 * The stb settings screen to show. Main screens carry the sub-state last open there, so focus can
 * go back to it.
 */
sealed class StbSettingsUiState {
    data object Default : StbSettingsUiState()

    data class MainScreen(val previousState: SettingsDomainState) : StbSettingsUiState()

    data class GuestScreen(val previousState: SettingsDomainState) : StbSettingsUiState()

    data class About(val settingsDataDTO: SettingsDataDTO?, val previousState: InternalAboutState) : StbSettingsUiState()

    /**
     * Takes the settings data only and no previousState, so no sub-state is kept for this screen.
     */
    data class DeviceInfo(val settingsDataDTO: SettingsDataDTO?) : StbSettingsUiState()

    data class Toa(val toa: String?) : StbSettingsUiState()

    data class AccountSettings(val settingsDataDTO: SettingsDataDTO?, val previousState: InternalAccountState) : StbSettingsUiState()

    /**
     * Holds the username as a non-null String, unlike the nullable DTOs the other screens take.
     */
    data class ChangeUsername(val username: String) : StbSettingsUiState()

    data object ChangePassword : StbSettingsUiState()

    data object AccountQrScreen : StbSettingsUiState()

    data class InnerSettings(val settingsDataDTO: SettingsDataDTO?, val previousState: InternalGlobalStates) : StbSettingsUiState()

    /** connectionEngine is told when the screen starts (true) and stops (false) watching the network. */
    data class NetworkDetails(
        val settingsDataDTO: SettingsDataDTO?,
        val connectionEngine: suspend (Boolean) -> Unit,
    ) : StbSettingsUiState()

    data object InterfaceLanguage : StbSettingsUiState()

    data object AudioLanguage : StbSettingsUiState()

    data object MainMenuOrientation : StbSettingsUiState()

    data object Logout : StbSettingsUiState()

    data class SubtitlesMain(val previousState: InternalSubtitlesState) : StbSettingsUiState()

    data object SubtitlesLang : StbSettingsUiState()

    data object SubtitlesColor : StbSettingsUiState()

    data object SubtitlesSize : StbSettingsUiState()

    data object SubtitlesBackground : StbSettingsUiState()

    /**
     * Both the profile list and the profile being edited may be null.
     */
    data class ProfilesMain(val profilesDataDTO: ProfilesDataDTO?, val editProfile: Profile?) : StbSettingsUiState()

    data object ProfilesCreate : StbSettingsUiState()

    /**
     * The delete and edit screens take a non-null Profile, the one the screen acts on.
     */
    data class ProfilesDelete(val profile: Profile) : StbSettingsUiState()

    data class ProfilesEdit(val profile: Profile) : StbSettingsUiState()
}
