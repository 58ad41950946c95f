package com.tordanor.android.settings_core

import android.content.SharedPreferences
import com.google.gson.JsonElement
import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.account.ChangeUsernameDto
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.repository.gateways.net.BackendConnection
import com.tordanor.android.repository.gateways.net.BackendReply
import com.tordanor.android.settings_core.entity.SettingsModelValue
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

/**
 * Test-side repository until the data layer's SettingsRepositoryImpl implements SettingsRepository:
 * account calls go to the backend stand-in, stored options to a real SharedPreferences.
 */
class BackendSettingsRepository(val api: BackendConnection, val prefs: SharedPreferences) : SettingsRepository {
    private fun <T> result(reply: BackendReply, map: (JsonElement) -> T): DataResult<T> =
        if (reply.isOk) DataResult.success(map(reply.data!!)) else DataResult(RequestStatus.ERROR(reply.error, reply.code), null)

    private fun profile(json: JsonElement) = json.asJsonObject.let { Profile(it.get("id").asString, it.get("name").asString) }

    override fun getStoredSettingsData() = SettingsDataDTO(
        subscriberName = prefs.getString("username", null),
        defaultProfileId = prefs.getString("default_profile_id", null),
    )

    override fun getDefaultProfileId(): String? = prefs.getString("default_profile_id", null)
    override fun saveDefaultProfileId(defaultProfileId: String) = prefs.edit().putString("default_profile_id", defaultProfileId).apply()
    override fun saveChangedUsername(username: String) = prefs.edit().putString("username", username).apply()
    override fun clearLoginData() = prefs.edit().remove("username").remove("token").apply()
    override fun savePlayingInBgModeOption(isEnable: Boolean) = prefs.edit().putBoolean("bg_play", isEnable).apply()
    override fun changeDevicePrefPlayerOption(isEnable: Boolean) = prefs.edit().putBoolean("device_player", isEnable).apply()
    override fun setDefaultSubsTrack(track: String?) = prefs.edit().putString("default_subs", track).apply()
    override fun setDefaultAudioLang(lang: String?) = prefs.edit().putString("default_audio", lang).apply()
    override fun setVerticalNavBar(isVertical: Boolean) = prefs.edit().putBoolean("vertical_nav", isVertical).apply()
    override fun setCustomSubsColor(color: String) = prefs.edit().putString("subs_color", color).apply()
    override fun setCustomSubsTextSize(customSubsSizeKey: Float) = prefs.edit().putFloat("subs_size", customSubsSizeKey).apply()
    override fun setCustomSubsBackground(color: String) = prefs.edit().putString("subs_background", color).apply()
    override fun setSubtitlesVisibility(isVisible: Boolean) = prefs.edit().putBoolean("subs_visible", isVisible).apply()

    override suspend fun getProfiles() = result(api.call("GET", "profiles")) { it.asJsonArray.map(::profile) }
    override suspend fun createProfile(profileName: String) =
        result(api.call("POST", "profiles", body = mapOf("name" to profileName)), ::profile)
    override suspend fun updateProfile(profile: Profile, newProfile: Profile) =
        result(api.call("PUT", "profiles/${profile.id}", body = mapOf("name" to newProfile.name)), ::profile)
    override suspend fun deleteProfile(profileId: String) = result(api.call("DELETE", "profiles/$profileId")) { true }
    override suspend fun activateProfile(profileId: String) = result(api.call("POST", "profiles/$profileId/activate")) { profileId }
    override suspend fun changePassword(dto: ChangePasswordDto) = result(
        api.call("POST", "account/password", body = mapOf("oldPassword" to dto.oldPassword, "newPassword" to dto.newPassword))
    ) { true }
    override suspend fun changeUsername(dto: ChangeUsernameDto) = result(
        api.call("POST", "account/username", body = mapOf("username" to dto.newUsername, "password" to dto.password))
    ) { true }
    override suspend fun getToA() = result(api.call("GET", "toa")) { it.asJsonObject.get("text").asString }
    override suspend fun loginByQrCode(qrCode: String) = result(api.call("POST", "auth/qr/login", body = mapOf("qr" to qrCode))) { true }
    override suspend fun logout() = result(api.call("POST", "auth/logout")) { true }
}

/** A system provider for tests: the device kind is set, every other member answers its type's zero. */
fun testSystemProvider(isTvBox: Boolean): SystemProvider =
    Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, method, _ ->
        when {
            method.name == "isDeviceTVBox" -> isTvBox
            method.name == "isPhoneDevice" -> !isTvBox
            method.returnType == Boolean::class.javaPrimitiveType -> false
            method.returnType == Int::class.javaPrimitiveType -> 0
            method.returnType == Long::class.javaPrimitiveType -> 0L
            method.returnType == String::class.java -> ""
            method.returnType == List::class.java -> emptyList<String>()
            else -> null
        }
    } as SystemProvider

/** A use case signed in to the stand-in as [username], on a stb or a phone. */
suspend fun signedInUseCase(prefs: SharedPreferences, username: String, password: String, isTvBox: Boolean): SettingsUseCase {
    val api = BackendConnection(BackendStandIn.baseUrl)
    api.sessionToken = api.call("POST", "auth/login", body = mapOf("username" to username, "password" to password))
        .data!!.asJsonObject.get("token").asString
    prefs.edit().clear().putString("username", username).apply()
    val systemProvider = testSystemProvider(isTvBox)
    AppConfigProvider.setup(AppConfig(systemProvider))
    return SettingsUseCase(BackendSettingsRepository(api, prefs), systemProvider, MasterBrain())
}

/** Sends [action] and waits for the first event that [match] accepts. */
suspend fun SettingsUseCase.actAndAwait(
    action: com.tordanor.android.base_core.domain.Action,
    match: (SettingsModelValue) -> Boolean,
): SettingsModelValue = coroutineScope {
    val waiting = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { eventFlow.first(match) } }
    onAction(action)
    waiting.await()
}

/** Waits until [condition] holds (for actions that only write the store). */
suspend fun awaitTrue(condition: () -> Boolean) {
    withTimeout(10_000) {
        while (!condition()) kotlinx.coroutines.delay(20)
    }
}
