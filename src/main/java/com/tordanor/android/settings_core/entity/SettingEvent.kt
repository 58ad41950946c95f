package com.tordanor.android.settings_core.entity

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.settings_core.SettingsModel

/** What the settings use case reports to its screens. */
sealed class SettingEvent : Event {
    /** The settings screens open: device/account data, the terms text and the profiles. */
    data class StartEvent(
        val settingsDataDTO: SettingsDataDTO?,
        val toa: String?,
        val profilesDataDTO: ProfilesDataDTO?,
    ) : SettingEvent()

    /** A state was applied; carries the data that state shows. */
    data class StateChangeEvent(
        val settingsDataDTO: SettingsDataDTO?,
        val profilesDataDTO: ProfilesDataDTO?,
        val toa: String?,
    ) : SettingEvent()

    /** Profiles were created, renamed, deleted or activated; the list as it now stands. */
    data class ProfileChangesEvent(val profilesDataDTO: ProfilesDataDTO?) : SettingEvent()

    /** A username change finished: the request and its error (null when it went through). */
    data class UsernameChangedEvent(
        val data: Pair<SettingsAction.OnChangeUsername, InternalErrorResult?>?,
        val settingsDataDTO: SettingsDataDTO?,
    ) : SettingEvent()

    /** A password change finished: the request and its error (null when it went through). */
    data class PasswordChangedEvent(
        val data: Pair<SettingsAction.OnChangePassword, InternalErrorResult?>?,
        val settingsDataDTO: SettingsDataDTO?,
    ) : SettingEvent()

    data object LoginByQRCodeSucceed : SettingEvent()

    data class LoginByQRCodeFailed(val error: InternalErrorResult?) : SettingEvent()

    /** Background playback / device player options were saved. */
    data object PlayerTypeChangedEvent : SettingEvent()
}

/** The account's profiles, the default (active) one and the one picked for edit or delete. */
data class ProfilesDataDTO(
    val profiles: List<Profile>,
    val defaultProfileId: String?,
    val editProfile: Profile? = null,
)

/** The model together with an event, as the event flow hands them out. */
data class SettingsModelValue(
    val model: SettingsModel,
    val event: Event,
)
