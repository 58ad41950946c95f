/*
 * Maps each settings menu row to the domain state that opening it requests and to the string
 * resource of its title. StbSettingsScreen's openScreen sends a row's state to the view model in
 * an UpdateModelAction, so the screen a row opens follows from that state and not from the
 * constant's name. The menus themselves are plain lists of these constants kept in
 * StbSettingsScreen.kt.
 */
package com.tordanor.android.settings_ui.presentation.stb

import com.freeworldnora.android.R
import com.tordanor.android.settings_core.InternalAboutState
import com.tordanor.android.settings_core.InternalAccountState
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.InternalSubtitlesState
import com.tordanor.android.settings_core.SettingsDomainState

/**
 * The stb settings menu rows: the state a row opens and its title. The stb screens pick a row's
 * end text by position (8 audio, 9 subtitles, 15 interface language, 16 menu orientation, 17 time
 * format, 18 auto-play), so the order is fixed.
 */
enum class SettingsScreens(val state: SettingsDomainState, val stringRes: Int) {
    /**
     * Each state here is built once, when the enum class is initialised, so every use of a row
     * shares that one instance; StbSettingsMenu finds the row of the last open screen by comparing
     * these states with == against previousState.
     */
    PROFILES(SettingsDomainState.ProfileScreen(), R.string.settings_profiles),
    ACCOUNT_SETTINGS(SettingsDomainState.AccountInfoScreen(), R.string.account),
    GLOBAL_SETTINGS(SettingsDomainState.GlobalScreen(), R.string.settings_general),
    ABOUT_MAIN_SETTINGS(SettingsDomainState.About(), R.string.about),
    /**
     * LOG_OUT and SIGN_IN carry the same SettingsDomainState.LogOut, so both rows request the same
     * state and differ only in their title; the guest menu lists SIGN_IN, the signed-in menu
     * LOG_OUT.
     */
    LOG_OUT(SettingsDomainState.LogOut, R.string.settings_log_out),
    SIGN_IN(SettingsDomainState.LogOut, R.string.settings_sign_in),
    ACCOUNT_PORTAL(SettingsDomainState.AccountWebPage, R.string.settings_account_portal),
    /**
     * From here on, general-settings rows use GlobalScreen with an inner state, while
     * GLOBAL_SETTINGS above calls GlobalScreen() with no argument; the subtitle options below use
     * SubtitlesScreen instead.
     */
    NETWORK_DETAILS(SettingsDomainState.GlobalScreen(InternalGlobalStates.NetworkDetails), R.string.settings_network_details),
    AUDIO_LANGUAGE(SettingsDomainState.GlobalScreen(InternalGlobalStates.Audio), R.string.button_audio),
    SUBTITLES(SettingsDomainState.GlobalScreen(InternalGlobalStates.Subtitles()), R.string.settings_subtitles),
    SUBTITLES_MAIN(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.Main), R.string.subtitles_enabled),
    SUBTITLES_LANG(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.Lang), R.string.subtitles_language),
    SUBTITLES_TEXT_COLOR(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.TextColor), R.string.text_color),
    SUBTITLES_TEXT_SIZE(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.TextSize), R.string.text_size),
    SUBTITLES_BACKGROUND(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.Background), R.string.background_transparancy),
    INTERFACE_LANGUAGE(SettingsDomainState.GlobalScreen(InternalGlobalStates.Language), R.string.interface_language),
    MAIN_MENU_ORIENTATION(SettingsDomainState.GlobalScreen(InternalGlobalStates.MainMenuOrientation), R.string.settings_main_menu_orientation),
    TIME_FORMAT(SettingsDomainState.GlobalScreen(InternalGlobalStates.TimeFormat), R.string.settings_time_format),
    AUTO_PLAY_CHANNEL(SettingsDomainState.GlobalScreen(InternalGlobalStates.AutoPlayChannel), R.string.settings_auto_play_channel),
    DEVICE_INFO(SettingsDomainState.About(InternalAboutState.DeviceInfo), R.string.device_information),
    TERMS_OF_USE(SettingsDomainState.About(InternalAboutState.Toa), R.string.settings_terms_of_use),
    CHANGE_USERNAME(SettingsDomainState.AccountInfoScreen(InternalAccountState.ChangeUsername), R.string.settings_change_username),
    CHANGE_PASSWORD(SettingsDomainState.AccountInfoScreen(InternalAccountState.ChangePassword), R.string.change_password),
}
