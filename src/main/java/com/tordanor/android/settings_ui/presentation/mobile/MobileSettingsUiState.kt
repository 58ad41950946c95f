/*
 * Describes what the mobile settings UI renders. QrLoginState records how a QR login ended,
 * SettingsUiModel bundles the open domain state with the data the latest settings event brought,
 * and MobileSettingsUiState picks the screen. Most screens wrap a whole SettingsUiModel, so every
 * field of the model is there whichever of those screens is shown. The subtitle sub-screens carry
 * no model, and SubtitlesMain keeps only the subtitle state it was opened from.
 */
package com.tordanor.android.settings_ui.presentation.mobile

import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.settings_core.InternalSubtitlesState
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.ProfilesDataDTO
import com.tordanor.android.settings_core.entity.SettingsAction

/** How a QR login of another device ended; UNKNOWN while none has. */
enum class QrLoginState {
    /**
     * This is the default of SettingsUiModel.qrLoginState, so a newly built model reads UNKNOWN
     * until a QR result is put in.
     */
    UNKNOWN,
    SUCCESS,
    FAIL,
}

/**
 * What the mobile settings screens show: the open state and the data the last event brought.
 * changeUsername / changePassword hold the request and its error (null when it went through).
 */
data class SettingsUiModel(
    val domainState: SettingsDomainState,
    val settingsDataDTO: SettingsDataDTO? = null,
    val toa: String? = null,
    val profilesDataDTO: ProfilesDataDTO? = null,
    val changeUsername: Pair<SettingsAction.OnChangeUsername, InternalErrorResult?>? = null,
    val changePassword: Pair<SettingsAction.OnChangePassword, InternalErrorResult?>? = null,
    val qrLoginState: QrLoginState = QrLoginState.UNKNOWN,
    val qrError: InternalErrorResult? = null,
)

/** The mobile settings screen to show. */
sealed class MobileSettingsUiState {
    /**
     * Each of these screens is a data class around the full SettingsUiModel, so two states are
     * equal only when they are the same screen with equal models.
     */
    data class MainSimple(val model: SettingsUiModel) : MobileSettingsUiState()

    data class MainGuest(val model: SettingsUiModel) : MobileSettingsUiState()

    data class QRScannerScreen(val model: SettingsUiModel) : MobileSettingsUiState()

    data class AccountWeb(val model: SettingsUiModel) : MobileSettingsUiState()

    data class DeviceInfo(val model: SettingsUiModel) : MobileSettingsUiState()

    data class AccountInfo(val model: SettingsUiModel) : MobileSettingsUiState()

    data class TOA(val model: SettingsUiModel) : MobileSettingsUiState()

    data class ChangePassword(val model: SettingsUiModel) : MobileSettingsUiState()

    data class ChangeUserName(val model: SettingsUiModel) : MobileSettingsUiState()

    data class About(val model: SettingsUiModel) : MobileSettingsUiState()

    data class Global(val model: SettingsUiModel) : MobileSettingsUiState()

    data class Language(val model: SettingsUiModel) : MobileSettingsUiState()

    data class Audio(val model: SettingsUiModel) : MobileSettingsUiState()

    data class Subtitles(val model: SettingsUiModel) : MobileSettingsUiState()

    data class ProfilesMain(val model: SettingsUiModel) : MobileSettingsUiState()

    data class ProfilesCreate(val model: SettingsUiModel) : MobileSettingsUiState()

    data class ProfilesEdit(val model: SettingsUiModel) : MobileSettingsUiState()

    /**
     * Holds the InternalSubtitlesState.Main it came from instead of a SettingsUiModel, so this
     * screen gets no settings or profile data.
     */
    data class SubtitlesMain(val previousState: InternalSubtitlesState.Main) : MobileSettingsUiState()

    /**
     * These data objects carry no data; each is a single instance, and the state by itself names
     * the screen.
     */
    data object SubtitlesCustomSettings : MobileSettingsUiState()

    data object SubtitlesList : MobileSettingsUiState()

    data object SubtitlesColor : MobileSettingsUiState()

    data object SubtitlesSize : MobileSettingsUiState()

    data object SubtitlesBackground : MobileSettingsUiState()
}
