/*
 * Screens with no inner steps are data objects. Screens with steps are data classes whose
 * sub-state defaults to that screen's main step, and equality compares the sub-state. So
 * ProfileScreen() equals ProfileScreen(MainProfile), while About(Toa) differs from About().
 */
package com.tordanor.android.settings_core

/** Which settings screen (and which step inside it) is open. */
sealed class SettingsDomainState {
    data object Default : SettingsDomainState()

    data object MainScreen : SettingsDomainState()

    data object QRScannerScreen : SettingsDomainState()

    data object AccountWebPage : SettingsDomainState()

    data object DeviceInfoScreen : SettingsDomainState()

    data object TOA : SettingsDomainState()

    data object ChangePassword : SettingsDomainState()

    data object ChangeUserName : SettingsDomainState()

    data object LogOut : SettingsDomainState()

    /**
     * The terms are loaded for About only when the sub-state is Toa, as well as for TOA.
     */
    data class About(val internalAboutState: InternalAboutState = InternalAboutState.Main) : SettingsDomainState()

    data class AccountInfoScreen(val internalAccountState: InternalAccountState = InternalAccountState.Main) : SettingsDomainState()

    data class GlobalScreen(val internalGlobalStates: InternalGlobalStates = InternalGlobalStates.Main) : SettingsDomainState()

    /**
     * With its default, this is the profile list step, which reloads the profiles when it is
     * applied.
     */
    data class ProfileScreen(val internalProfileStates: InternalProfileStates = InternalProfileStates.MainProfile) : SettingsDomainState()

    /**
     * Unlike Subtitles, the sub-state has no default and must always be passed.
     */
    data class SubtitlesScreen(
        val internalSubtitlesState: InternalSubtitlesState,
    ) : SettingsDomainState()
}
