package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.account.ChangeUsernameDto

/**
 * What the settings use case needs from the data layer (the stored preferences and the account
 * API). The repository's SettingsRepositoryImpl is the one the application graph hands in.
 */
interface SettingsRepository {
    fun getStoredSettingsData(): SettingsDataDTO

    fun getDefaultProfileId(): String?

    fun saveDefaultProfileId(defaultProfileId: String)

    fun saveChangedUsername(username: String)

    fun clearLoginData()

    fun savePlayingInBgModeOption(isEnable: Boolean)

    fun changeDevicePrefPlayerOption(isEnable: Boolean)

    fun setDefaultSubsTrack(track: String?)

    fun setDefaultAudioLang(lang: String?)

    fun setVerticalNavBar(isVertical: Boolean)

    fun setCustomSubsColor(color: String)

    fun setCustomSubsTextSize(customSubsSizeKey: Float)

    fun setCustomSubsBackground(color: String)

    fun setSubtitlesVisibility(isVisible: Boolean)

    suspend fun getProfiles(): DataResult<List<Profile>>

    suspend fun createProfile(profileName: String): DataResult<Profile>

    suspend fun updateProfile(profile: Profile, newProfile: Profile): DataResult<Profile>

    suspend fun deleteProfile(profileId: String): DataResult<Boolean>

    suspend fun activateProfile(profileId: String): DataResult<*>

    suspend fun changePassword(dto: ChangePasswordDto): DataResult<Boolean>

    suspend fun changeUsername(dto: ChangeUsernameDto): DataResult<Boolean>

    suspend fun getToA(): DataResult<String>

    /** Signs another device in: qrCode is the text its login screen shows as a QR code. */
    suspend fun loginByQrCode(qrCode: String): DataResult<*>

    suspend fun logout(): DataResult<Boolean>
}
