/*
 * Puts the settings repository on top of two sources: local preferences from
 * SettingsSharedPrefDataSource and network calls through the LoginNetDataSource api. Most methods
 * forward straight to one of them. The subtitle setters write preferences first and then copy the
 * stored subtitle settings into the global AppConfigProvider config, so that copy always sees the
 * new value. Profile activation and QR login add a little logic around their api calls.
 */
package com.tordanor.android.repository.settings

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.account.ChangeUsernameDto
import com.tordanor.android.repository.login.data_source.LoginNetDataSource
import com.tordanor.android.repository.settings.data_source.SettingsSharedPrefDataSource
import com.tordanor.android.settings_core.SettingsRepository

class SettingsRepositoryImpl(
    val dataSource: SettingsSharedPrefDataSource,
    val dataLoginNetDataSource: LoginNetDataSource,
) : SettingsRepository {
    override suspend fun activateProfile(profileId: String): DataResult<*> {
        // The api result is returned unchanged whatever its status; only the preference side
        // effect depends on it.
        val result = dataLoginNetDataSource.api.activateProfile(profileId)
        // A successfully activated profile resets the stored maintenance time
        if (result.requestStatus is RequestStatus.SUCCESS) {
            dataSource.sharedPreferencesGet.clearMaintenanceTime()
        }
        return result
    }

    override fun getStoredSettingsData(): SettingsDataDTO {
        return dataSource.sharedPreferencesGet.getStoredSettingsData()
    }

    /**
     * These getters hold no cached reference, so each use reads the data source property again.
     */
    private val prefs get() = dataSource.sharedPreferencesGet
    private val api get() = dataLoginNetDataSource.api

    override fun getDefaultProfileId(): String? = prefs.getDefaultProfileId()

    override fun saveDefaultProfileId(defaultProfileId: String) = prefs.saveDefaultProfileId(defaultProfileId)

    override fun saveChangedUsername(username: String) = prefs.saveChangedUsername(username)

    override fun clearLoginData() = prefs.clearLoginData()

    override fun savePlayingInBgModeOption(isEnable: Boolean) = prefs.savePlayingInBgModeOption(isEnable)

    override fun changeDevicePrefPlayerOption(isEnable: Boolean) = prefs.changeDevicePrefPlayerOption(isEnable)

    /**
     * The preference write comes before both config updates, so lastSubsLang is read back only
     * after the new track is stored.
     */
    override fun setDefaultSubsTrack(track: String?) {
        prefs.setDefaultSubsTrack(track)
        AppConfigProvider.config.setDefaultSubsLang(track)
        AppConfigProvider.config.lastSubsLang = prefs.getLastSubsLang()
    }

    override fun setDefaultAudioLang(lang: String?) = prefs.setDefaultAudioLang(lang)

    override fun setVerticalNavBar(isVertical: Boolean) = prefs.setVerticalNavBar(isVertical)

    /**
     * The value from the preference setter is still returned, because also runs the sync and
     * passes that value through.
     */
    override fun setCustomSubsColor(color: String) = prefs.setCustomSubsColor(color).also { syncSubtitles() }

    override fun setCustomSubsTextSize(customSubsSizeKey: Float) = prefs.setCustomSubsTextSize(customSubsSizeKey).also { syncSubtitles() }

    override fun setCustomSubsBackground(color: String) = prefs.setCustomSubsBackground(color).also { syncSubtitles() }

    override fun setSubtitlesVisibility(isVisible: Boolean) = prefs.setSubtitlesVisibility(isVisible).also { syncSubtitles() }

    /** The screens and the player read the subtitle options from the configuration. */
    private fun syncSubtitles() {
        AppConfigProvider.config.subtitlesSettings = prefs.getCustomSubsSettings()
    }

    override suspend fun getProfiles(): DataResult<List<Profile>> = api.getProfiles()

    override suspend fun createProfile(profileName: String): DataResult<Profile> = api.createProfile(profileName)

    override suspend fun updateProfile(profile: Profile, newProfile: Profile): DataResult<Profile> = api.updateProfile(profile, newProfile)

    override suspend fun deleteProfile(profileId: String): DataResult<Boolean> = api.deleteProfile(profileId)

    override suspend fun changePassword(dto: ChangePasswordDto): DataResult<Boolean> = api.changePassword(null, dto)

    override suspend fun changeUsername(dto: ChangeUsernameDto): DataResult<Boolean> = api.changeUsername(null, dto)

    override suspend fun getToA(): DataResult<String> = api.getToA()

    /**
     * The QR text is either a link carrying dataSetupHash and qrHash parameters or the bare QR
     * hash.
     */
    override suspend fun loginByQrCode(qrCode: String): DataResult<*> {
        // For "a?dataSetupHash=ab&qrHash=cd" this yields dataSetupHash→ab and qrHash→cd. Text
        // without '?' gives an empty string, whose single part has no '=' and is dropped, so the
        // map is empty. limit = 2 keeps later '=' inside the value, so "qrHash=x=y" gives "x=y". A
        // repeated key keeps its last value.
        val params = qrCode.substringAfter('?', "").split('&').mapNotNull { part ->
            part.split('=', limit = 2).takeIf { it.size == 2 }?.let { it[0] to it[1] }
        }.toMap()
        // With no qrHash parameter, the whole scanned text is sent as the hash, and dataSetupHash
        // goes as null.
        return api.loginByQRFromMobile(params["dataSetupHash"], params["qrHash"] ?: qrCode, null)
    }

    override suspend fun logout(): DataResult<Boolean> = api.logout()
}
