/*
 * Keeps the app's settings, login session, feature flags, player choices and timestamps in one
 * private Android SharedPreferences file, and serves them through the SharedPreferencesGet
 * interface. Each method opens that file from applicationContext and either reads one key with a
 * fixed default or puts values into an editor and commits them with apply(). apply() writes to
 * disk in the background but updates the in-memory map at once, so a read right after a write in
 * the same process already sees the new value. Several keys are shared between methods:
 * saveLoginData fills keys that getStoredLoginData and getStoredSettingsData read back and that
 * clearLoginData removes. Feature flags go through featureAvailabilityToSP and
 * featureAvailabilityFromSP, and the subtitle keys tie setDefaultSubsTrack, setSubtitlesVisibility
 * and getIsSubtitlesVisible together.
 */
package com.tordanor.android.data_db.shared_preferences

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.base_core.MagicDevicesUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.AppTheme
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSetting
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.login.FeaturesDataDto
import com.tordanor.android.base_core.domain.login.entity.LoginGetFromSystemDTO
import com.tordanor.android.base_core.domain.login.entity.LoginSendToRepositoryDTO
import com.tordanor.android.base_core.domain.login.entity.SubscriptionData
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.base_core.domain.media.Stat
import com.tordanor.android.base_core.domain.media.tordanor_media.DefaultMediaParams
import com.tordanor.android.base_core.domain.media.tordanor_media.getResolutionByName
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.di.AppTordanor
import com.tordanor.android.login_core.entity.LoginNetResult
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Each method looks up the same preference file by name through applicationContext, and no
 * SharedPreferences reference is kept in a field. The stored key strings are the private constants
 * in the companion object. Changing one of those string values makes every value already saved
 * under the old key unreachable.
 */
class TordanorSharedPreferences(
    var applicationContext: Context
) : SharedPreferencesGet {

    /**
     * 0 is both the default and the value that clearMaintenanceTime writes, so a movies time that
     * was never saved and one that was cleared read the same.
     */
    override fun getLastDbMoviesUpdateTime(): Long {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getLong(PREFS_MOVIES_LAST_DB_UPDATE_TIME, 0)
    }

    /**
     * Follows the same rule as the movies time: 0 when unset or after clearMaintenanceTime.
     */
    override fun getLastDbTvshowUpdateTime(): Long {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getLong(PREFS_TVSHOW_LAST_DB_UPDATE_TIME, 0)
    }

    /**
     * Long.MIN_VALUE is the "never updated" sentinel. setI18nLastUpdateTime will not store that
     * value, so the sentinel can only come from a key that is absent.
     */
    override fun getI18nLastUpdateTime(): Long {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getLong(PREFS_I18N_LAST_UPDATE_TIME, Long.MIN_VALUE)
    }

    /**
     * The default is an empty string, not null. setI18nDefaultLanguage takes a non-null langCode,
     * so a null result would need a null put from somewhere else in the same file.
     */
    override fun getI18nDefaultLanguage(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_SETTINGS_DEFAULT_I18N_APP_LANGUAGE, "")
    }

    override fun setI18nDefaultLanguage(langCode: String) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(PREFS_SETTINGS_DEFAULT_I18N_APP_LANGUAGE, langCode)
        editor.apply()
    }

    override fun getLastClearDrmTime(): Long {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getLong(PREFS_LAST_DRM_CLEAR_UPDATE_TIME, 0)
    }

    /**
     * Null until saveLoginData stores a package name. clearLoginData removes it again.
     */
    override fun getCurrentPackage(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getString(PREFS_USERDATA_PACKAGE_NAME, null)
    }

    /**
     * saveLoginData copies the package that was current before each login into this key. Example:
     * a first login with package A leaves previous=null and current=A. A later login with package
     * B leaves previous=A and current=B.
     */
    override fun getPreviousPackage(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getString(PREFS_USERDATA_PREVIOUS_PACKAGE_NAME, null)
    }

    /**
     * Only setupFeaturesDataAllowed writes this key. It is null when never set, or when the DTO
     * had no country, because putString with null removes the key.
     */
    override fun getCountryIso(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_COUNTRY_ISO, null)
    }

    /**
     * The value is one "type|index" string written by saveLastSelectedAudioIndex, and the index
     * comes back only when the stored type equals the requested one. Example: stored "A|2" gives
     * "2" for type "A" and null for type "B". A null type never matches, because it was stored as
     * the text "null". The type must not contain '|', or split moves the index out of list[1].
     */
    override fun getLastSelectedAudioIndex(type: String?): String? {
        val prefsString = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_LAST_SELECTED_AUDIO_INDEX_OPT, null)
        val list: List<String>? = prefsString?.split("|")
        return if (list != null && list.size > 1 && list[0] == type) list[1] else null
    }

    /**
     * This is the subtitle version of the "type|index" lookup, with the same matching rule and the
     * same null-type behaviour. It also logs the split parts under the "Subt" tag.
     */
    override fun getLastSelectedSubIndex(type: String?): String? {
        val prefsString = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_LAST_SELECTED_SUB_INDEX_OPT, null)
        val list: List<String>? = prefsString?.split("|")
        SPlog.d("Subt", " getLastSelectedSubIndex ${list?.get(0)} ${list?.get(1)} ")
        return if (list != null && list.size > 1 && list[0] == type) list[1] else null
    }

    /**
     * There is only one slot, so saving an index for one type replaces the pair stored for any
     * other type. Null arguments are written as the literal text "null", so a null index later
     * reads back as the string "null" and not as null.
     */
    override fun saveLastSelectedAudioIndex(type: String?, index: String?) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(PREFS_LAST_SELECTED_AUDIO_INDEX_OPT, "$type|$index")
        editor.apply()
    }

    /**
     * Follows the same one-slot "type|index" format as the audio method, so only the latest
     * subtitle pair survives. The call is logged before it writes.
     */
    override fun saveLastSelectedSubIndex(type: String?, index: String?) {
        SPlog.d("Subt", " saveLastSelectedSubIndex $type $index ")
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(PREFS_LAST_SELECTED_SUB_INDEX_OPT, "$type|$index")
        editor.apply()
    }

    /**
     * A null license removes the key, because Editor.putString treats null like remove.
     * getLastSavedLicense then returns null.
     */
    override fun saveLastLicense(license: String?) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(PREFS_PERSISTENT_LICENSE, license)
        editor.apply()
    }

    /**
     * The int goes under the same key that getAppVersionOnPlayMarket reads, which returns 0 when
     * nothing was saved.
     */
    override fun savePlayMarketState(isState: Int) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().putInt(PREFS_IS_ON_PLAY_MARKET, isState).apply()
    }

    override fun getAppVersionOnPlayMarket(): Int {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getInt(PREFS_IS_ON_PLAY_MARKET, 0)
    }

    /**
     * Stored as given. clearMaintenanceTime later resets it to 0 together with the other content
     * timestamps.
     */
    override fun saveLastDbMoviesUpdateTime(time: Long) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putLong(PREFS_MOVIES_LAST_DB_UPDATE_TIME, time)
        editor.apply()
    }

    /**
     * Same as the movies timestamp: clearMaintenanceTime resets it to 0.
     */
    override fun saveLastDbTvshowUpdateTime(time: Long) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putLong(PREFS_TVSHOW_LAST_DB_UPDATE_TIME, time)
        editor.apply()
    }

    /**
     * The raw float is stored. getCustomSubsSettings maps it back through
     * CustomSubsSize.findBySize, so whether a value matches a size is decided by that lookup, not
     * here.
     */
    override fun setCustomSubsTextSize(customSubsSizeKey: Float) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putFloat(PREFS_SUBS_SETTINGS_SIZE, customSubsSizeKey)
        editor.apply()
    }

    /**
     * The color string is stored as given. CustomSubsColor.findByString resolves it when
     * getCustomSubsSettings reads it back.
     */
    override fun setCustomSubsColor(color: String) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(PREFS_SUBS_SETTINGS_COLOR, color)
        editor.apply()
    }

    /**
     * The background string is stored as given. CustomSubsBackground.findByValue resolves it on
     * read.
     */
    override fun setCustomSubsBackground(color: String) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(PREFS_SUBS_SETTINGS_BACKGROUND, color)
        editor.apply()
    }

    /**
     * Builds the subtitle style from three stored values. Each one falls back to its enum's
     * default when unset and goes through that enum's lookup. Visibility comes from
     * getIsSubtitlesVisible, which reads a separate key, so style and visibility can change on
     * their own.
     */
    override fun getCustomSubsSettings(): CustomSubsSetting {
        val preferences = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
        val customSubsColor: CustomSubsColor =
            CustomSubsColor.findByString(preferences.getString(PREFS_SUBS_SETTINGS_COLOR, CustomSubsColor.defaultColor.color).toString())
        val customSubsSize: CustomSubsSize = CustomSubsSize.findBySize(preferences.getFloat(PREFS_SUBS_SETTINGS_SIZE, CustomSubsSize.defaultSize.fontSize))
        val customSubsBackground: CustomSubsBackground =
            CustomSubsBackground.findByValue(preferences.getString(PREFS_SUBS_SETTINGS_BACKGROUND, CustomSubsBackground.defaultValue.color).toString())
        return CustomSubsSetting(customSubsColor, customSubsSize, customSubsBackground, getIsSubtitlesVisible())
    }

    /**
     * After this writes false, isFirstAppLaunch keeps returning false. No method in this class
     * writes true back to the key.
     */
    override fun discardFirstAppLaunch() {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putBoolean(PREFS_FIRST_APP_LAUNCH_Name, false)
        editor.apply()
    }

    /**
     * This is the same key that getPlayingInBgModeOption reads.
     */
    override fun savePlayingInBgModeOption(isEnable: Boolean) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putBoolean(PLAYER_BG_MODE_OPTION, isEnable)
        editor.apply()
    }

    /**
     * Background playback counts as enabled when the option was never saved.
     */
    override fun getPlayingInBgModeOption(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PLAYER_BG_MODE_OPTION, true)
    }

    /**
     * Writes 1 or 0 instead of a boolean so that isDeviceDefaultPlayerUsedAndSetFirstValueIfNeeded
     * can tell an unset key, read with default -1, apart from a stored "off".
     */
    override fun changeDevicePrefPlayerOption(isEnable: Boolean) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        // The key name is derived from the application id, so this option is stored per
        // application id. The context must be the application object implementing both AppTordanor
        // and ApplicationTordanor, otherwise the casts throw ClassCastException.
        editor.putInt(
            MagicDevicesUtils.getSharedPrefNameForPlayerOption(((applicationContext as AppTordanor) as ApplicationTordanor).systemProvider.applicationID),
            if (isEnable) 1 else 0
        )
        editor.apply()
    }

    /**
     * The default profile id is also written by saveLoginData and removed by clearLoginData, so
     * after logout this returns null.
     */
    override fun getDefaultProfileId(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_DEFAULT_PROFILE_ID, null)
    }

    /**
     * The name key is separate from the id key and is not in clearLoginData's removal list, so it
     * survives logout. getStoredSettingsData exposes it as subscriberDefaultProfile.
     */
    override fun saveDefaultProfileName(defaultProfileName: String) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(PREFS_DEFAULT_PROFILE_Name, defaultProfileName)
        editor.apply()
    }

    /**
     * Writes the same key that saveLoginData fills from loginStoreData.defaultProfileId, so
     * whichever of the two runs last decides the value.
     */
    override fun saveDefaultProfileId(defaultProfileId: String) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(PREFS_DEFAULT_PROFILE_ID, defaultProfileId)
        editor.apply()
    }

    /**
     * True until discardFirstAppLaunch stores false.
     */
    override fun isFirstAppLaunch(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_FIRST_APP_LAUNCH_Name, true)
    }

    /**
     * Mute is off when it was never saved.
     */
    override fun getPlayerMuteOption(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PLAYER_MUTE_OPTION, false)
    }

    override fun savePlayerMuteOption(isEnable: Boolean) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putBoolean(PLAYER_MUTE_OPTION, isEnable)
        editor.apply()
    }

    /**
     * Stores the enum constant's name. getStoredAppTheme returns that raw string without turning
     * it back into an AppTheme.
     */
    override fun saveAppTheme(appTheme: AppTheme) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().putString(PREFS_MAIN_FRAME_APP_THEME, appTheme.name).apply()
    }

    /**
     * Puts the three content update timestamps back to 0, which is also their getters' default, in
     * one editor so that a single apply changes all three.
     */
    override fun clearMaintenanceTime() {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putLong(PREFS_MOVIES_LAST_DB_UPDATE_TIME, 0)
            putLong(PREFS_TVSHOW_LAST_DB_UPDATE_TIME, 0)
            putLong(PREFS_TV_CONTENT_LAST_UPDATE_TIME, 0)
            apply()
        }
    }

    /**
     * Returns the license saved by saveLastLicense, or null when none is stored or null was saved.
     */
    override fun getLastSavedLicense(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_PERSISTENT_LICENSE, null)
    }

    /**
     * Removes the session keys in a single editor and a single apply. The device serial, MAC and
     * type keys from saveLoginSystemData are removed only when
     * MagicDevicesUtils.isTordanorDM21M_003A() is true. On other devices they stay, and
     * getStoredLoginSystemData keeps returning them.
     */
    override fun clearLoginData() {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            if (MagicDevicesUtils.isTordanorDM21M_003A()) {
                remove(PREFS_GEN_DATA_DEVICE_MAC_ADDRESS)
                remove(PREFS_MAC_ADDRESS_TYPE)
                remove(PREFS_GEN_DATA_SERIAL_NUMBER)
                remove(PREFS_SERIAL_NUMBER_TYPE)
                remove(PREFS_VERSION_SERIAL_NUMBER_TYPE)
            }

            // Nearly every key that saveLoginData writes is removed here. The screensaver enabled
            // and data-exists keys are not in the list, so getIsScreensaverEnabled keeps its last
            // value after this call.
            remove(PREFS_USERDATA_DEVICE_EXTERNAL_IP)
            remove(PREFS_USERDATA_EXPIRATION_TIME_STR)
            remove(PREFS_USERDATA_DEVICES)
            remove(PREFS_USERDATA_DEVICE_ISP)
            remove(PREFS_USERDATA_DEVICE_MODEL)
            remove(PREFS_USERDATA_DEVICE_IDENTIFIER)
            remove(PREFS_USERDATA_PREVIOUS_PACKAGE_NAME)
            remove(PREFS_USERDATA_PACKAGE_NAME)
            remove(PREFS_USERDATA_PROFILE_ID_STR)
            remove(PREFS_USERDATA_PID)
            remove(PREFS_USERDATA_PACKAGE_ID)
            remove(PREFS_USERDATA_TIMEZONE)
            remove(PREFS_USERDATA_LOCATION_FULL)
            remove(PREFS_USERDATA_LAST_NAME)
            remove(PREFS_USERDATA_VERSION)
            remove(PREFS_USERDATA_API_VERSION)
            remove(PREFS_USERDATA_SUBSCRIBER_NAME)
            remove(PREFS_USERDATA_ACCOUNT_NUMBER)
            remove(PREFS_USERDATA_DEVICE_FIRMWARE)
            remove(PREFS_DEFAULT_PROFILE_ID)
            remove(PREFS_USERDATA_SCREEN_SAVER_TIME)
            remove(PREFS_USERDATA_SUBSCRIBER_PIN)
            remove(PREFS_USERDATA_SUBSCRIBER_ID)
            remove(PREFS_USERDATA_LOGO_URL)
            remove(PREFS_USERDATA_CHAT_SUBSCRIBE_KEY)
            remove(PREFS_USERDATA_CHAT_PUBLISH_KEY)

            // After these module featured flags are removed, their getters use their defaults: the
            // movie flag reads false (default 0), and the tv and tv show flags read true (default
            // 1).
            remove(PREFS_FEATURES_AVAILABLE_MOVIE)
            remove(PREFS_FEATURES_AVAILABLE_TV)
            remove(PREFS_FEATURES_AVAILABLE_TV_SHOW)

            // Only the guest-mode active flag is removed. The guest-mode availability key is
            // removed by clearPid instead.
            remove(PREFS_USERDATA_START_CHANNEL_ID)
            remove(PREFS_IS_GUEST_MODE_ACTIVE)
            remove(PREFS_USER_ACCOUNT_INFO)

            // These three keys come from updateSubscriptionData, and their getters use their own
            // defaults once they are gone. The subscription name that the same method writes is
            // not removed here.
            remove(PREFS_MAX_QUALITY_VALUE)
            remove(PREFS_IS_CHROMECAST_ENABLE_BY_PACKAGE)
            remove(PREFS_ENABLED_CONNECTIONS_TYPES)

            apply()
        }
    }

    /**
     * Routing through saveStatistic with null removes the snapshot key, so
     * getOldSessionStatisticData returns null afterwards.
     */
    override fun clearOldSessionStatisticData() {
        saveStatistic(null)
    }

    /**
     * The whole list replaces the previous snapshot as one Gson JSON array string, with no merge.
     * An empty list is stored as "[]" and reads back as an empty collection, while null deletes
     * the key.
     */
    override fun saveStatistic(list: List<Stat>?) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        val data: String? = if (list != null) {
            val json = Gson().toJson(list)
            SPlog.d("Stat", "UtilsCore saveStatSessionsSnapshot()$json")
            json
        } else {
            null
        }
        editor.putString(PREFS_STATISTIC_SESSION_SNAPSHOT, data)
        editor.apply()
    }

    /**
     * The TypeToken gives Gson the element type Stat, which the erased Collection type would
     * otherwise not carry. Text that is not valid JSON makes fromJson throw, and nothing here
     * catches it.
     */
    override fun getOldSessionStatisticData(): Collection<Stat>? {
        val data = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_STATISTIC_SESSION_SNAPSHOT, null)
        var list: Collection<Stat>? = null
        if (data != null) {
            val gson = Gson()
            list = gson.fromJson(data, object : TypeToken<Collection<Stat>>() {}.type)
        }
        return list
    }

    /**
     * The PIN is written by saveLoginData and removed by clearLoginData.
     */
    override fun getPinCode(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_USERDATA_SUBSCRIBER_PIN, null)
    }

    /**
     * All login fields are put into one editor and committed by the single apply at the end, so a
     * reader never sees half of a new login mixed with the old one.
     */
    override fun saveLoginData(loginStoreData: LoginSendToRepositoryDTO) {
        val preferences = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
        // This is read before the new package name is put, so it holds the package from the
        // previous login. It is then stored as the previous package below.
        val previousPackage: String? = preferences.getString(PREFS_USERDATA_PACKAGE_NAME, null)
        val editor = preferences.edit()
        editor.putString(PREFS_USERDATA_DEVICE_EXTERNAL_IP, loginStoreData.deviceExternalIP)
        editor.putString(PREFS_USERDATA_EXPIRATION_TIME_STR, loginStoreData.expirationTime)
        editor.putString(PREFS_USERDATA_DEVICES, loginStoreData.devices)
        editor.putString(PREFS_USERDATA_DEVICE_ISP, loginStoreData.deviceISP)
        editor.putString(PREFS_USERDATA_DEVICE_MODEL, loginStoreData.deviceModel)
        editor.putString(PREFS_USERDATA_DEVICE_IDENTIFIER, loginStoreData.deviceIdentifier)
        editor.putString(PREFS_USERDATA_PREVIOUS_PACKAGE_NAME, previousPackage)
        editor.putString(PREFS_USERDATA_PACKAGE_NAME, loginStoreData.packageName)
        editor.putString(PREFS_USERDATA_PROFILE_ID_STR, loginStoreData.profileId)
        editor.putString(PREFS_USERDATA_TIMEZONE, loginStoreData.timezone)
        editor.putString(PREFS_USERDATA_LOCATION_FULL, loginStoreData.location)

        editor.putString(PREFS_USERDATA_PID, loginStoreData.providerId)
        editor.putString(PREFS_USERDATA_PACKAGE_ID, loginStoreData.packageId)

        editor.putString(PREFS_USERDATA_VERSION, loginStoreData.version)
        editor.putString(PREFS_USERDATA_API_VERSION, loginStoreData.apiVersion)
        editor.putString(PREFS_USERDATA_SUBSCRIBER_NAME, loginStoreData.subscriberName)
        editor.putString(PREFS_USERDATA_ACCOUNT_NUMBER, loginStoreData.accountNumber)
        editor.putString(PREFS_USERDATA_DEVICE_FIRMWARE, loginStoreData.deviceFirmware)
        editor.putString(PREFS_DEFAULT_PROFILE_ID, loginStoreData.defaultProfileId)
        // A null screensaver time is stored as -1. That is also the default in getScreenSaverTime
        // and getStoredLoginData, so null and unset both read back as -1.
        editor.putLong(PREFS_USERDATA_SCREEN_SAVER_TIME, loginStoreData.screenSaverTime ?: -1)
        editor.putString(PREFS_USERDATA_SUBSCRIBER_PIN, loginStoreData.subscriberPin)
        editor.putString(PREFS_USERDATA_LOGO_URL, loginStoreData.logoUrl)
        editor.putString(PREFS_USERDATA_SUBSCRIBER_ID, loginStoreData.subscriberId)
        editor.putString(PREFS_USERDATA_LAST_NAME, loginStoreData.lastName)
        // The chat keys are removed on every login instead of being taken from loginStoreData.
        editor.putString(PREFS_USERDATA_CHAT_PUBLISH_KEY, null)
        editor.putString(PREFS_USERDATA_CHAT_SUBSCRIBE_KEY, null)
        // A null guest flag is stored as false, so isGuestMode returns false for it.
        editor.putBoolean(PREFS_IS_GUEST_MODE_ACTIVE, (loginStoreData.isGuestMode ?: false))

        // Stored as text. getStartChannelId parses it back with toInt. A null id removes the key,
        // and that getter then returns null.
        editor.putString(PREFS_USERDATA_START_CHANNEL_ID, loginStoreData.startChannelId?.toString())

        // A null screensaver flag is recorded as "no data", so getIsScreensaverEnabled can return
        // null instead of false. A non-null flag writes the enabled value and marks the data as present.
        if (loginStoreData.screensaverEnabled != null) {
            editor.putBoolean(PREFS_IS_SCREENSAVER_ENABLED, loginStoreData.screensaverEnabled ?: false)
            editor.putBoolean(PREFS_IS_SCREENSAVER_DATA_EXISTS, true)
        } else {
            editor.putBoolean(PREFS_IS_SCREENSAVER_DATA_EXISTS, false)
        }
        editor.apply()
    }

    /**
     * Rebuilds the DTO only from the keys listed below. Values that saveLoginData also stores,
     * such as the PIN, logo URL, subscriber id, guest flag and start channel, are not passed to
     * this constructor.
     */
    override fun getStoredLoginData(): LoginSendToRepositoryDTO {
        val preferences = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
        val deviceExternalIP: String? = preferences.getString(PREFS_USERDATA_DEVICE_EXTERNAL_IP, null)
        val expirationTime: String? = preferences.getString(PREFS_USERDATA_EXPIRATION_TIME_STR, null)
        val devices: String? = preferences.getString(PREFS_USERDATA_DEVICES, null)
        val deviceISP: String? = preferences.getString(PREFS_USERDATA_DEVICE_ISP, null)
        val deviceModel: String? = preferences.getString(PREFS_USERDATA_DEVICE_MODEL, null)
        val deviceIdentifier: String? = preferences.getString(PREFS_USERDATA_DEVICE_IDENTIFIER, null)
        val packageName: String? = preferences.getString(PREFS_USERDATA_PACKAGE_NAME, null)
        val pid: String? = preferences.getString(PREFS_USERDATA_PID, null)
        val packageId: String? = preferences.getString(PREFS_USERDATA_PACKAGE_ID, null)
        val profileId: String? = preferences.getString(PREFS_USERDATA_PROFILE_ID_STR, null)
        val timezone: String? = preferences.getString(PREFS_USERDATA_TIMEZONE, null)
        val location: String? = preferences.getString(PREFS_USERDATA_LOCATION_FULL, null)
        val version: String? = preferences.getString(PREFS_USERDATA_VERSION, null)
        val apiVersion: String? = preferences.getString(PREFS_USERDATA_API_VERSION, null)
        val subscriberName: String? = preferences.getString(PREFS_USERDATA_SUBSCRIBER_NAME, null)
        val accountNumber: String? = preferences.getString(PREFS_USERDATA_ACCOUNT_NUMBER, null)
        val deviceFirmware: String? = preferences.getString(PREFS_USERDATA_DEVICE_FIRMWARE, null)
        val defaultProfileId: String? = preferences.getString(PREFS_DEFAULT_PROFILE_ID, null)
        // getLong with a default never returns null, so this is -1 when unset and never null, even
        // though it is typed Long?.
        val screenSaverTime: Long? = preferences.getLong(PREFS_USERDATA_SCREEN_SAVER_TIME, -1L)
        val lastName: String? = preferences.getString(PREFS_USERDATA_LAST_NAME, null)
        return LoginSendToRepositoryDTO(
            deviceExternalIP = deviceExternalIP,
            expirationTime = expirationTime,
            devices = devices,
            deviceISP = deviceISP,
            deviceModel = deviceModel,
            deviceIdentifier = deviceIdentifier,
            packageName = packageName,
            providerId = pid,
            packageId = packageId,
            profileId = profileId,
            timezone = timezone,
            location = location,
            version = version,
            apiVersion = apiVersion,
            subscriberName = subscriberName,
            accountNumber = accountNumber,
            deviceFirmware = deviceFirmware,
            defaultProfileId = defaultProfileId,
            screenSaverTime = screenSaverTime,
            lastName = lastName
        )
    }

    /**
     * Brings the serial and MAC from saveLoginSystemData, the login fields from saveLoginData and
     * the name from saveDefaultProfileName together into one view. Any key that was never written
     * is null.
     */
    override fun getStoredSettingsData(): SettingsDataDTO {
        val preferences = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
        val serialNumber: String? = preferences.getString(PREFS_GEN_DATA_SERIAL_NUMBER, null)
        val macAddress: String? = preferences.getString(PREFS_GEN_DATA_DEVICE_MAC_ADDRESS, null)
        val deviceExternalIP: String? = preferences.getString(PREFS_USERDATA_DEVICE_EXTERNAL_IP, null)
        val expirationTime: String? = preferences.getString(PREFS_USERDATA_EXPIRATION_TIME_STR, null)
        val devices: String? = preferences.getString(PREFS_USERDATA_DEVICES, null)
        val deviceISP: String? = preferences.getString(PREFS_USERDATA_DEVICE_ISP, null)
        val deviceModel: String? = preferences.getString(PREFS_USERDATA_DEVICE_MODEL, null)
        val deviceIdentifier: String? = preferences.getString(PREFS_USERDATA_DEVICE_IDENTIFIER, null)
        val packageName: String? = preferences.getString(PREFS_USERDATA_PACKAGE_NAME, null)
        val profileId: String? = preferences.getString(PREFS_USERDATA_PROFILE_ID_STR, null)
        val timezone: String? = preferences.getString(PREFS_USERDATA_TIMEZONE, null)
        val location: String? = preferences.getString(PREFS_USERDATA_LOCATION_FULL, null)
        val version: String? = preferences.getString(PREFS_USERDATA_VERSION, null)
        val apiVersion: String? = preferences.getString(PREFS_USERDATA_API_VERSION, null)
        val subscriberName: String? = preferences.getString(PREFS_USERDATA_SUBSCRIBER_NAME, null)
        val accountNumber: String? = preferences.getString(PREFS_USERDATA_ACCOUNT_NUMBER, null)
        val deviceFirmware: String? = preferences.getString(PREFS_USERDATA_DEVICE_FIRMWARE, null)
        val defaultProfileId: String? = preferences.getString(PREFS_DEFAULT_PROFILE_ID, null)
        val subscriberDefaultProfile: String? = preferences.getString(PREFS_DEFAULT_PROFILE_Name, null)
        val subscriberId: String? = preferences.getString(PREFS_USERDATA_SUBSCRIBER_ID, null)
        val lastName: String? = preferences.getString(PREFS_USERDATA_LAST_NAME, null)

        return SettingsDataDTO(
            serialNumber = serialNumber,
            macAddress = macAddress,
            deviceIdentifier = deviceIdentifier,
            deviceModel = deviceModel,
            deviceExternalIP = deviceExternalIP,
            deviceISP = deviceISP,
            timezone = timezone,
            apiVersion = apiVersion,
            expirationTime = expirationTime,
            accountNumber = accountNumber,
            packageName = packageName,
            devices = devices,
            location = location,
            version = version,
            subscriberName = subscriberName,
            deviceFirmware = deviceFirmware,
            defaultProfileId = defaultProfileId,
            subscriberDefaultProfile = subscriberDefaultProfile,
            subscriberId = subscriberId,
            lastName = lastName,
            profileId = profileId
        )
    }

    /**
     * TV is one of only two sections that read as available when the key is unset (default 1).
     * Example: if the server sent null for TV, saveFeaturesAvailability stored -1, and this
     * returns false even though an unset key would return true.
     */
    override fun isTVAvailability(): Boolean {
        val isAvailable = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_TV, 1)
            .featureAvailabilityFromSP()
        return isAvailable
    }

    /**
     * Defaults to 0, so TV shows read as unavailable until saveFeaturesAvailability stores 1.
     */
    override fun isTvshowAvailability(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_TVSHOW, 0)
            .featureAvailabilityFromSP()
    }

    /**
     * The EPG flag defaults to 0. Only a stored 1 makes it available.
     */
    override fun isEPGAvailability(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_EPG, 0)
            .featureAvailabilityFromSP()
    }

    /**
     * The movies flag is stored under the VOD key by saveFeaturesAvailability. It defaults to 0.
     */
    override fun isMoviesAvailability(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_VOD, 0)
            .featureAvailabilityFromSP()
    }

    /**
     * Chat defaults to unavailable. A stored -1 (null from the server) also reads as unavailable.
     */
    override fun isChatAvailability(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_CHAT, 0)
            .featureAvailabilityFromSP()
    }

    /**
     * The featured carousel flag from saveFeaturesAvailability defaults to off.
     */
    override fun isFeaturedEnabled(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_FEATURED, 0)
            .featureAvailabilityFromSP()
    }

    /**
     * Catch-up, like TV, defaults to 1 and so reads as available before any feature data is saved.
     */
    override fun isCatchUpAvailability(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_CATCH_UP, 1)
            .featureAvailabilityFromSP()
    }

    /**
     * Returns 7 when the key is absent.
     */
    override fun getCatchupDaysCount(): Int {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getInt(PREFS_FEATURE_CATCHUP_DAYS_COUNT, 7)
    }

    override fun isLibraryAvailability(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_LIBRARY, 0)
            .featureAvailabilityFromSP()
    }

    /**
     * Reads the option stored under the application-id key, using -1 for "never set". Whatever
     * value is found, the call stores 0 through changeDevicePrefPlayerOption and returns false, so
     * afterwards the key holds 0.
     */
    override fun isDeviceDefaultPlayerUsedAndSetFirstValueIfNeeded(): Boolean {
        val devicePlayerOptionValue = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(MagicDevicesUtils.getSharedPrefNameForPlayerOption(((applicationContext as AppTordanor) as ApplicationTordanor).systemProvider.applicationID), -1)
        if (devicePlayerOptionValue == -1) {
            changeDevicePrefPlayerOption(false)
            return false
        } else {
            changeDevicePrefPlayerOption(false)
            return false
        }
    }

    /**
     * Null until setDefaultAudioLang stores a language.
     */
    override fun getDefaultAudioLang(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_I18N_DEFAULT_AUDIO, null)
    }

    /**
     * A missing value and "OFF" both resolve to "en", and "en" is saved back through
     * setDefaultSubsTrack. That also records "en" as the last subtitle language. Example: stored
     * "OFF" returns "en", while stored "de" is returned unchanged and nothing is written.
     */
    override fun getDefaultSubsTrack(): String? {
        var subsLang: String? =
            applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
                .getString(PREFS_I18N_DEFAULT_SUBS, null)
        // The "OFF" comparison is case-sensitive, so only the exact SUBTITLES_OFF text is
        // replaced.
        if (subsLang == null || subsLang == SUBTITLES_OFF) {
            subsLang = SUBTITLES_EN_LANGUAGE
            setDefaultSubsTrack(SUBTITLES_EN_LANGUAGE)
        }

        return subsLang
    }

    /**
     * The track is always stored, and a null track removes the key. A null, empty or "OFF" track
     * hides subtitles through setSubtitlesVisibility(false). Any other track also becomes the last
     * subtitle language, which setSubtitlesVisibility(true) restores later.
     */
    override fun setDefaultSubsTrack(track: String?) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(PREFS_I18N_DEFAULT_SUBS, track)

        if (track == null || track.isEmpty() || track == SUBTITLES_OFF) {
            // setSubtitlesVisibility commits through its own editor and apply, so the visibility
            // change is committed separately from this editor's default-track write.
            setSubtitlesVisibility(false)
        } else {
            editor.putString(PREFS_I18N_LAST_SUBS_LANG, track)
        }

        editor.apply()
    }

    /**
     * Null removes the key, and getDefaultAudioLang and getMediaPackageParams then see null.
     */
    override fun setDefaultAudioLang(lang: String?) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(PREFS_I18N_DEFAULT_AUDIO, lang)
        editor.apply()
    }

    /**
     * Only the subscriber name key changes. getStoredLoginData and getStoredSettingsData pick up
     * the new name on their next read.
     */
    override fun saveChangedUsername(username: String) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_USERDATA_SUBSCRIBER_NAME, username)
            apply()
        }
    }

    /**
     * Returns 0 when no refresh time was stored.
     */
    override fun getLastSessionRefreshing(): Long {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getLong(PREFS_LAST_SESSION_REFRESHING_TIME, 0)
    }

    /**
     * Stored as given, with no check against the previous value.
     */
    override fun setLastSessionRefreshingTime(time: Long) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putLong(PREFS_LAST_SESSION_REFRESHING_TIME, time)
        editor.apply()
    }

    /**
     * Overwrites the time that getLastClearDrmTime returns, which is 0 when never saved.
     */
    override fun saveLastClearDrmTime(time: Long) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putLong(PREFS_LAST_DRM_CLEAR_UPDATE_TIME, time)
        editor.apply()
    }

    /**
     * Long.MIN_VALUE is the "never updated" value that getI18nLastUpdateTime returns, so it is
     * never written. Passing it leaves the stored time unchanged.
     */
    override fun setI18nLastUpdateTime(time: Long) {
        if (time != Long.MIN_VALUE) {
            val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
            editor.putLong(PREFS_I18N_LAST_UPDATE_TIME, time)
            editor.apply()
        }
    }

    /**
     * Parses the text saved by saveLoginData and returns null when the key is absent. Text that is
     * not an integer makes toInt throw NumberFormatException.
     */
    override fun getStartChannelId(): Int? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_USERDATA_START_CHANNEL_ID, null)?.toInt()
    }

    /**
     * Writes the guest-mode availability key, the same one that setupFeaturesDataAllowed writes
     * and getIsGuestModeEnabled reads. Whether guest mode is active is a separate key.
     */
    override fun setGuestModeEnable(isEnabled: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_IS_GUEST_MODE_AVAILABLE, isEnabled)
            apply()
        }
    }

    /**
     * Reads the active flag written by saveLoginData and setGuestModeActive. It is false when
     * absent, for example after clearLoginData.
     */
    override fun isGuestMode(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_IS_GUEST_MODE_ACTIVE, false)
    }

    /**
     * Sets the active flag directly. saveLoginData also writes this flag, so a later login
     * replaces it.
     */
    override fun setGuestModeActive(isActive: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_IS_GUEST_MODE_ACTIVE, isActive)
            apply()
        }
    }

    /**
     * The navigation bar is vertical when no orientation was saved.
     */
    override fun isVerticalNavBar(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_MAIN_MENU_ORIENTATION, true)
    }

    override fun setVerticalNavBar(isVertical: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_MAIN_MENU_ORIENTATION, isVertical)
            apply()
        }
    }

    override fun setIsAutoPlayLastChannelActive(isActive: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_LATEST_TV_CHANNEL_AUTO_PLAY, isActive)
            apply()
        }
    }

    /**
     * When never set, auto-play of the last channel defaults to on only if the system provider
     * reports both isLauncher and isTrueVision. A value stored by setIsAutoPlayLastChannelActive
     * always takes precedence.
     */
    override fun getIsAutoPlayLastChannelActive(): Boolean {
        val systemProvider = AppConfigProvider.config.systemProvider
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getBoolean(PREFS_LATEST_TV_CHANNEL_AUTO_PLAY, (systemProvider.isLauncher && systemProvider.isTrueVision))
    }

    /**
     * Returns 0 when no time format was saved.
     */
    override fun getTimeFormat(): Int {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getInt(PREFS_SETTINGS_DEFAULT_TIME_FORMAT, 0)
    }

    override fun setTimeFormat(timeFormat: Int) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putInt(PREFS_SETTINGS_DEFAULT_TIME_FORMAT, timeFormat)
            apply()
        }
    }

    /**
     * Written by updateSubscriptionData and removed when the subscription data or its name is
     * null.
     */
    override fun getSubscriptionName(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_SUBSCRIPTION_NAME, null)
    }

    /**
     * Null until saveAppLanguage stores a language. This key is separate from the i18n default
     * language key.
     */
    override fun getStoredLanguage(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_SETTINGS_DEFAULT_APP_LANGUAGE, null)
    }

    override fun saveAppLanguage(lang: String) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_SETTINGS_DEFAULT_APP_LANGUAGE, lang)
            apply()
        }
    }

    /**
     * Maps the subscription to four keys in one apply. Cast is stored as enabled when data is null
     * or when disableCastOption is exactly false. Example: data=null stores cast=true and
     * cellular-only=false, and removes max quality and name, because putString with null deletes
     * them.
     */
    override fun updateSubscriptionData(data: SubscriptionData?) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_MAX_QUALITY_VALUE, data?.maxQuality)
            putBoolean(PREFS_IS_CHROMECAST_ENABLE_BY_PACKAGE, ((data?.disableCastOption == false) || (data == null)))
            putBoolean(PREFS_ENABLED_CONNECTIONS_TYPES, data?.allowCellularOnly ?: false)
            putString(PREFS_SUBSCRIPTION_NAME, data?.name)
            apply()
        }
    }

    /**
     * Reads the keys written by updateSubscriptionData, setDefaultAudioLang and
     * setDefaultSubsTrack. Cast defaults to true here when unset. getResolutionByName receives
     * null when no max quality is stored.
     */
    override fun getMediaPackageParams(): DefaultMediaParams {
        val defaultPref = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)

        val defaultAudioLang = defaultPref.getString(PREFS_I18N_DEFAULT_AUDIO, null)
        val maxQuality = defaultPref.getString(PREFS_MAX_QUALITY_VALUE, null)
        val defaultSubsLang = defaultPref.getString(PREFS_I18N_DEFAULT_SUBS, null)
        val isCastEnabled = defaultPref.getBoolean(PREFS_IS_CHROMECAST_ENABLE_BY_PACKAGE, true)
        val allowCellularOnly = defaultPref.getBoolean(PREFS_ENABLED_CONNECTIONS_TYPES, false)

        return DefaultMediaParams(
            maxVideoResolution = getResolutionByName(maxQuality),
            defaultSubsLang = defaultSubsLang,
            defaultAudioLang = defaultAudioLang,
            isCastEnabled = isCastEnabled,
            // cellular-only restriction never applies on TV boxes
            allowCellularOnly = if (AppConfigProvider.config.isTvBox) false else allowCellularOnly
        )
    }

    /**
     * Decodes the JSON written by saveUserAccountInfo with kotlinx.serialization and returns null
     * when the key is absent. Because the target type is nullable, a stored JSON null also decodes
     * to null. Malformed text makes decodeFromString throw.
     */
    override fun getUserAccountInfo(): UserAccountInfo? {
        val preferences = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
        return preferences.getString(
            PREFS_USER_ACCOUNT_INFO,
            null
        )?.let {
            Json.decodeFromString<UserAccountInfo?>(it)
        }
    }

    /**
     * A null info is encoded as the JSON literal null and stored, not removed, so the key stays
     * present until clearLoginData removes it.
     */
    override fun saveUserAccountInfo(info: UserAccountInfo?) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        val result = Json.encodeToString<UserAccountInfo?>(info)
        editor.putString(PREFS_USER_ACCOUNT_INFO, result)
        editor.apply()
    }

    /**
     * Returns -1 when no channel was saved.
     */
    override fun getLatestTVChannelId(): Int {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getInt(PREFS_TV_LATEST_TV_CHANNEL, -1)
    }

    override fun saveLatestTVChannel(id: Int) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putInt(PREFS_TV_LATEST_TV_CHANNEL, id)
            apply()
        }
    }

    /**
     * Visibility has no boolean of its own. Visible means the subtitle-language key holds the last
     * subtitle language, and hidden means the key is removed. If getLastSubsLang is null, asking
     * for visible stores null, so getIsSubtitlesVisible stays false.
     */
    override fun setSubtitlesVisibility(isVisible: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            if (isVisible) {
                putString(PREFS_SUBS_SETTINGS_SUBS_LANG, getLastSubsLang())
            } else {
                putString(PREFS_SUBS_SETTINGS_SUBS_LANG, null)
            }
            apply()
        }
    }

    /**
     * Stores the banner auto-scroll switch. The interval is kept separately by saveAutoScrollIn.
     */
    override fun saveAutoScrollEnabled(enabled: Boolean) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putBoolean(PREFS_BANNERS_AUTOSCROLL_ENABLE, enabled)
        editor.apply()
    }

    override fun saveAutoScrollIn(secTimeOut: Int) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putInt(PREFS_BANNERS_AUTOSCROLL_IN, secTimeOut)
        editor.apply()
    }

    /**
     * The auto-scroll interval is 5 when nothing was saved.
     */
    override fun getAutoScrollIn(): Int {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getInt(PREFS_BANNERS_AUTOSCROLL_IN, 5)
    }

    /**
     * False until setupFeaturesDataAllowed or saveIsLoginByQREnabled stores true.
     */
    override fun getIsLoginByQREnabled(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getBoolean(PREFS_IS_LOGIN_BY_QR_ENABLED, false)
    }

    /**
     * Written only by setupFeaturesDataAllowed. Defaults to false.
     */
    override fun getIsLoginByPhoneEnabled(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getBoolean(PREFS_IS_LOGIN_BY_PHONE_ENABLED, false)
    }

    /**
     * Written only by setupFeaturesDataAllowed from isAppearanceCustomizationEnabled. Defaults to
     * false.
     */
    override fun getIsAppearanceCustomziationEnabled(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getBoolean(PREFS_IS_APPEARANCE_CUSTOMIZATION_ENABLED, false)
    }

    /**
     * Written only by setupFeaturesDataAllowed. Defaults to false.
     */
    override fun getIsPartnersProgramEnabled(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getBoolean(PREFS_IS_PARTNER_PROGRAM_ENABLED, false)
    }

    /**
     * clearPid removes this key, so afterwards it reads false again.
     */
    override fun getIsResetPasswordAllowed(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_RESET_PASSWORD_AVAILABLE, false)
    }

    /**
     * clearPid removes this key as well, which brings back the false default.
     */
    override fun getIsRegisterAllowed(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_REGISTER_AVAILABLE, false)
    }

    /**
     * Reads the availability key written by setupFeaturesDataAllowed and setGuestModeEnable, not
     * the active flag that isGuestMode reads.
     */
    override fun getIsGuestModeEnabled(): Boolean {
        val isEnabled: Boolean = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getBoolean(PREFS_IS_GUEST_MODE_AVAILABLE, false)

        return isEnabled
    }

    /**
     * A null dto turns every flag off and removes the country ISO. A single null field also maps
     * to false.
     */
    override fun setupFeaturesDataAllowed(dto: FeaturesDataDto?) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_REGISTER_AVAILABLE, dto?.isRegistrationEnabled ?: false)
            putBoolean(PREFS_RESET_PASSWORD_AVAILABLE, dto?.isResetPasswordEnabled ?: false)
            putBoolean(PREFS_IS_GUEST_MODE_AVAILABLE, dto?.isGuestModeEnable ?: false)
            putBoolean(PREFS_IS_LOGIN_BY_QR_ENABLED, dto?.isSignInByQrCodeEnabled ?: false)
            putBoolean(PREFS_IS_LOGIN_BY_PHONE_ENABLED, dto?.isSignInWithPhoneEnabled ?: false)
            putBoolean(PREFS_IS_APPEARANCE_CUSTOMIZATION_ENABLED, dto?.isAppearanceCustomizationEnabled ?: false)
            putString(PREFS_COUNTRY_ISO, dto?.countryIso)
            putBoolean(PREFS_IS_PARTNER_PROGRAM_ENABLED, dto?.isPartnersProgramEnabled ?: false)

            apply()
        }
    }

    /**
     * Each nullable flag becomes 1, 0 or -1 through featureAvailabilityToSP, all in one apply.
     * Readers treat only 1 as available, so a null from the server reads as unavailable even for
     * TV and catch-up, whose unset default is 1.
     */
    override fun saveFeaturesAvailability(data: LoginNetResult) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putInt(PREFS_FEATURE_AVAILABLE_VOD, data.isMoviesEnabled.featureAvailabilityToSP())
            putInt(PREFS_FEATURE_AVAILABLE_TVSHOW, data.isTvshowEnabled.featureAvailabilityToSP())
            putInt(PREFS_FEATURE_AVAILABLE_TV, data.isTvEnabled.featureAvailabilityToSP())
            putInt(PREFS_FEATURE_AVAILABLE_EPG, data.isEpgEnabled.featureAvailabilityToSP())
            putInt(PREFS_FEATURE_AVAILABLE_TOA, data.isToaActive.featureAvailabilityToSP())
            putInt(PREFS_FEATURE_AVAILABLE_LIVE_EVENTS, data.isLiveEventEnabled.featureAvailabilityToSP())
            putInt(PREFS_FEATURE_AVAILABLE_LIVE_EVENTS_RECORDS, data.iSLiveEventRecordsEnabled.featureAvailabilityToSP())
            putInt(PREFS_FEATURE_AVAILABLE_IN_APP_CREDENTIAL_CHANGE, data.inAppCredentialsChangeEnabled.featureAvailabilityToSP())
            putInt(PREFS_FEATURE_AVAILABLE_CATCH_UP, data.isCatchUpEnabled.featureAvailabilityToSP())
            putInt(PREFS_FEATURE_AVAILABLE_LIBRARY, data.isLibraryEnabled.featureAvailabilityToSP())
            putInt(PREFS_FEATURE_AVAILABLE_CHAT, data.isChatEnabled.featureAvailabilityToSP())
            putInt(PREFS_FEATURE_AVAILABLE_FEATURED, data.isFeaturedCarouselEnabled.featureAvailabilityToSP())
            apply()
        }
    }

    /**
     * A non-null Boolean is passed, so only 1 or 0 is stored. The movie reader defaults to 0 when
     * the key is absent.
     */
    override fun setIsMovieFeaturedEnabledInside(insideValue: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putInt(PREFS_FEATURES_AVAILABLE_MOVIE, insideValue.featureAvailabilityToSP())
            apply()
        }
    }

    override fun isMovieFeaturedEnableInModule(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURES_AVAILABLE_MOVIE, 0)
            .featureAvailabilityFromSP()
    }

    /**
     * Stores 1 or 0. isTvFeaturedEnableInModule defaults to 1, so TV featured reads as on until
     * false is saved.
     */
    override fun setIsTvFeaturedEnabledInside(insideValue: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putInt(PREFS_FEATURES_AVAILABLE_TV, insideValue.featureAvailabilityToSP())
            apply()
        }
    }

    override fun isTvFeaturedEnableInModule(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURES_AVAILABLE_TV, 1)
            .featureAvailabilityFromSP()
    }

    /**
     * Stores 1 or 0. The tv show reader defaults to 1 when the key is absent.
     */
    override fun setIsTvShowFeaturedEnabledInside(insideValue: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putInt(PREFS_FEATURES_AVAILABLE_TV_SHOW, insideValue.featureAvailabilityToSP())
            apply()
        }
    }

    override fun isTvShowFeaturedEnableInModule(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURES_AVAILABLE_TV_SHOW, 1)
            .featureAvailabilityFromSP()
    }

    /**
     * Writes the same key that setupFeaturesDataAllowed sets, so whichever runs last wins.
     */
    override fun saveIsLoginByQREnabled(isEnable: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_IS_LOGIN_BY_QR_ENABLED, isEnable)
            apply()
        }
    }

    /**
     * Stores the system-derived identifiers and their types in one apply. clearLoginData removes
     * them only on the device model it checks.
     */
    override fun saveLoginSystemData(loginStoreSystemData: LoginGetFromSystemDTO) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_GEN_DATA_SERIAL_NUMBER, loginStoreSystemData.serialNumber)
            putString(PREFS_GEN_DATA_DEVICE_MAC_ADDRESS, loginStoreSystemData.macAddress)

            putString(PREFS_SERIAL_NUMBER_TYPE, loginStoreSystemData.serialNumberType)
            putString(PREFS_MAC_ADDRESS_TYPE, loginStoreSystemData.macAddressType)
            putString(PREFS_VERSION_SERIAL_NUMBER_TYPE, loginStoreSystemData.versionSerialNumberType)

            apply()
        }
    }

    /**
     * Every field comes back as an empty string, never null, when unset. The getString default is
     * "", and the elvis operators also cover a null result.
     */
    override fun getStoredLoginSystemData(): LoginGetFromSystemDTO {
        val preferences = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
        val serialNumber: String? = preferences.getString(PREFS_GEN_DATA_SERIAL_NUMBER, "")
        val macAddress: String? = preferences.getString(PREFS_GEN_DATA_DEVICE_MAC_ADDRESS, "")
        val serialNumberType: String? = preferences.getString(PREFS_SERIAL_NUMBER_TYPE, "")
        val macAddressType: String? = preferences.getString(PREFS_MAC_ADDRESS_TYPE, "")
        val versionSerialNumberType: String? = preferences.getString(PREFS_VERSION_SERIAL_NUMBER_TYPE, "")

        return LoginGetFromSystemDTO(
            macAddress = macAddress ?: "",
            serialNumber = serialNumber ?: "",
            macAddressType = macAddressType ?: "",
            serialNumberType = serialNumberType ?: "",
            versionSerialNumberType = versionSerialNumberType ?: ""
        )
    }

    /**
     * Subtitles count as visible whenever the subtitle-language key exists. setSubtitlesVisibility
     * is the only method here that writes that key.
     */
    override fun getIsSubtitlesVisible(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_SUBS_SETTINGS_SUBS_LANG, null) != null
    }

    /**
     * Written by setDefaultSubsTrack only for a track that is not null, not empty and not "OFF".
     * Null before that.
     */
    override fun getLastSubsLang(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getString(PREFS_I18N_LAST_SUBS_LANG, null)
    }

    /**
     * Only 1 means available. 0, -1 (unknown) and any other number read as false.
     */
    private fun Int.featureAvailabilityFromSP(): Boolean {
        return when (this) {
            1 -> true
            else -> false
        }
    }

    // Stored as 1 (enabled), 0 (disabled) or -1 (unknown)
    private fun Boolean?.featureAvailabilityToSP(): Int {
        return when (this) {
            null -> -1
            true -> 1
            false -> 0
        }
    }

    /**
     * Returns null only when saveLoginData recorded that the screensaver flag was missing. If no
     * login was ever saved, the "exists" default is true, so this returns false rather than null.
     */
    override fun getIsScreensaverEnabled(): Boolean? {
        val isScreenSaverDataExists: Boolean = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getBoolean(PREFS_IS_SCREENSAVER_DATA_EXISTS, true)
        return if (isScreenSaverDataExists) {
            applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_IS_SCREENSAVER_ENABLED, false)
        } else null
    }

    /**
     * Reads the same key as getMediaPackageParams. When the key is unset, this method's default is
     * false.
     */
    override fun getIsCastEnabledByPackage(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_IS_CHROMECAST_ENABLE_BY_PACKAGE, false)
    }

    override fun getDiagnosticShowPlayerDebugViews(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getBoolean(PREFS_QA_DIAGNOSTIC_SHOW_PLAYER_DEBUG_VIEWS, false)
    }

    override fun saveDiagnosticShowPlayerDebugViews(isEnable: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_QA_DIAGNOSTIC_SHOW_PLAYER_DEBUG_VIEWS, isEnable)
            apply()
        }
    }

    /**
     * A null token removes the key, which has the same effect as clearTrueIdToken.
     */
    override fun saveTrueIdToken(token: String?) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_TRUE_ID_TOKEN, token)
            apply()
        }
    }

    /**
     * putString with null removes the key, so getTrueIdToken then returns its empty-string
     * default.
     */
    override fun clearTrueIdToken() {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_TRUE_ID_TOKEN, null)
            apply()
        }
    }

    /**
     * Returns an empty string, not null, before any save or after clearTrueIdToken.
     */
    override fun getTrueIdToken(): String? {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_TRUE_ID_TOKEN, "")
    }

    /**
     * Returns 0 when unset or after clearMaintenanceTime.
     */
    override fun getTvContentLastUpdateTime(): Long {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getLong(PREFS_TV_CONTENT_LAST_UPDATE_TIME, 0)
    }

    /**
     * clearMaintenanceTime resets this timestamp to 0 together with the two database times.
     */
    override fun saveTvContentLastUpdateTime(time: Long) {
        val editor = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit()
        editor.putLong(PREFS_TV_CONTENT_LAST_UPDATE_TIME, time)
        editor.apply()
    }

    /**
     * Removes the last successful pid and three of the flags from setupFeaturesDataAllowed:
     * register, reset password and guest availability. The QR, phone, appearance, partner and
     * country keys stay.
     */
    override fun clearPid() {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            remove(PREFS_DEVICE_LATEST_SUCCES_PID)
            remove(PREFS_REGISTER_AVAILABLE)
            remove(PREFS_RESET_PASSWORD_AVAILABLE)
            remove(PREFS_IS_GUEST_MODE_AVAILABLE)
            apply()
        }
    }

    /**
     * True until disableNotificationPermissionAsk stores false. No method here sets it back.
     */
    override fun isNeedNotificationPermissionAsk() =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_FIRST_APP_NOTIFICATION_ASK_Name, true)

    override fun disableNotificationPermissionAsk() {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_FIRST_APP_NOTIFICATION_ASK_Name, false)
            apply()
        }
    }

    /**
     * Removing the logo URL means getAppPackageLogoUrl returns null. clearLoginData also removes
     * this key.
     */
    override fun clearAppLogoUrl() {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_USERDATA_LOGO_URL, null)
            apply()
        }
    }

    override fun getAppPackageLogoUrl(): String? =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_USERDATA_LOGO_URL, null)

    /**
     * Returns an empty string when unset. The elvis keeps the return type non-null.
     */
    override fun getGAID(): String {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_GAID, "") ?: ""
    }

    override fun setGAID(gaid: String) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_GAID, gaid)
            apply()
        }
    }

    /**
     * When never saved, this is true on API levels above Android 9 (P) and false on P and below.
     */
    override fun isDefaultThemeChecked(): Boolean {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getBoolean(PREFS_DEFAULT_THEME_CHECKED, Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
    }

    override fun saveDefaultThemeChecked(isDefaultThemeChecked: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_DEFAULT_THEME_CHECKED, isDefaultThemeChecked)
            apply()
        }
    }

    /**
     * Returns the raw AppTheme name saved by saveAppTheme, or an empty string when none was saved.
     */
    override fun getStoredAppTheme(): String? =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_MAIN_FRAME_APP_THEME, "")

    /**
     * A null url removes the key.
     */
    override fun saveDiagnosticRemoteLogsUrl(url: String?) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_IS_DIAGNOSTIC_SCREEN_REMOTE_LOGS_URL, url)
            apply()
        }
    }

    override fun getDiagnosticRemoteLogsUrl(): String? =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_IS_DIAGNOSTIC_SCREEN_REMOTE_LOGS_URL, null)

    /**
     * Overwrites the single stored event id that geLastEventId returns.
     */
    override fun setLastEventId(lastEventId: String) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_LAST_EVENT_ID, lastEventId)
            apply()
        }
    }

    override fun geLastEventId(): String? =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_LAST_EVENT_ID, null)

    /**
     * A null oid removes the key, and getOid then returns null.
     */
    override fun saveOid(oid: String?) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_DEVICE_OID, oid)
            apply()
        }
    }

    override fun getOid(): String? = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_DEVICE_OID, null)

    /**
     * This key is separate from the package id that saveLoginData stores under
     * PREFS_USERDATA_PACKAGE_ID.
     */
    override fun savePackageID(packageID: String?) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_DEVICE_LATEST_SUCCES_PACKAGE_ID, packageID)
            apply()
        }
    }

    override fun getPackageID(): String? = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_DEVICE_LATEST_SUCCES_PACKAGE_ID, null)

    /**
     * Returns the provider id from the last saveLoginData, which is separate from the pid that
     * savePid and getPid keep.
     */
    override fun getUserDataPid(): String? = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_USERDATA_PID, null)

    /**
     * Returns null when the key is absent.
     */
    override fun getAnalyticsServiceUrl(): String? =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_ANALYTICS_SERVICE_URL, null)

    /**
     * Stores the int as text under the profile-id key that saveLoginData also uses, so
     * getStoredLoginData then returns this value. A null id removes the key.
     */
    override fun saveProfileID(id: Int?) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_USERDATA_PROFILE_ID_STR, id?.toString())
            apply()
        }
    }

    /**
     * Reads the last successful pid. clearPid removes it.
     */
    override fun getPid(): String? = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_DEVICE_LATEST_SUCCES_PID, null)

    override fun savePid(pid: String?) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_DEVICE_LATEST_SUCCES_PID, pid)
            apply()
        }
    }

    /**
     * Returns an empty string when no device identifier was saved by saveLoginData.
     */
    override fun getDeviceId(): String? = applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(
            PREFS_USERDATA_DEVICE_IDENTIFIER,
            ""
        )

    /**
     * Stored under the key that getBarcodePictureSize reads.
     */
    override fun saveCameraPictureSize(pictureSize: String) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_CAMERA_PICTURE_SIZE, pictureSize)
            apply()
        }
    }

    override fun getBarcodePictureSize(): String? =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_CAMERA_PICTURE_SIZE, null)

    /**
     * Stored under the key that getBarcodePreviewSize reads.
     */
    override fun saveCameraPreviewSize(previewSize: String) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(PREFS_CAMERA_PREVIEW_SIZE, previewSize)
            apply()
        }
    }

    override fun getBarcodePreviewSize(): String? =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_CAMERA_PREVIEW_SIZE, null)

    /**
     * The minimum barcode width is 50 when the key is absent.
     */
    override fun getBarcodeMinimumWidth(): Int =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getInt(PREFS_BARCODE_MINIMUM_WIDTH, 50)

    /**
     * The size check is off when the key is absent.
     */
    override fun isEnabledBarcodeSizeCheck(): Boolean =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_BARCODE_ENABLE_SIZE_CHECK, false)

    /**
     * Stored as an int feature flag by saveFeaturesAvailability. Only 1 enables it.
     */
    override fun isInAppCredentialChangeAvailable(): Boolean =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_IN_APP_CREDENTIAL_CHANGE, 0)
            .featureAvailabilityFromSP()

    override fun getDefaultProfileName(): String? =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getString(PREFS_DEFAULT_PROFILE_Name, null)

    /**
     * Returns -1 when no screensaver time is stored, the same value saveLoginData writes for a
     * null time.
     */
    override fun getScreenSaverTime(): Long =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getLong(PREFS_USERDATA_SCREEN_SAVER_TIME, -1)

    override fun setIsDiagnosticOnScreenEnabled(isShow: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_IS_DIAGNOSTIC_SCREEN_ENABLED, isShow)
            apply()
        }
    }

    override fun isDiagnosticOnScreenEnabled(): Boolean =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_IS_DIAGNOSTIC_SCREEN_ENABLED, false)

    override fun setIsDiagnosticPlayerCrashlitycEnabled(isEnable: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_IS_DIAGNOSTIC_PLAYER_CRASHLYTIC_ENABLED, isEnable)
            apply()
        }
    }

    override fun isDiagnosticPlayerCrashlitycEnabled(): Boolean =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_IS_DIAGNOSTIC_PLAYER_CRASHLYTIC_ENABLED, false)

    /**
     * Returns 0 when no delay level was saved.
     */
    override fun getServerRelaxDelayLevel(): Int {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getInt(PREFS_SERVER_RELAX_DELAY, 0)
    }

    /**
     * The level is stored as given, with no range check.
     */
    override fun saveServerRelaxDelayLevel(level: Int) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putInt(PREFS_SERVER_RELAX_DELAY, level)
            apply()
        }
    }

    /**
     * Returns 0 when unset.
     */
    override fun getServerRelaxDelayLastTime(): Long {
        return applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getLong(PREFS_SERVER_RELAX_DELAY_LAST_TIME, 0)
    }

    /**
     * Stored independently of the level, so the caller must write both if they belong together.
     */
    override fun saveServerRelaxDelayLastTime(lastTime: Long) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putLong(PREFS_SERVER_RELAX_DELAY_LAST_TIME, lastTime)
            apply()
        }
    }

    /**
     * False until setDefaultAudioLangOverrided is called.
     */
    override fun isDefaultAudioLangOverrided(): Boolean =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_I18N_DEFAULT_AUDIO_OVERRIDED, false)

    /**
     * A one-way flag: no method here writes false or removes it, and clearLoginData leaves it in
     * place.
     */
    override fun setDefaultAudioLangOverrided() {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_I18N_DEFAULT_AUDIO_OVERRIDED, true)
            apply()
        }
    }

    /**
     * The TOA flag comes from saveFeaturesAvailability and defaults to 0.
     */
    override fun isToaAvailable(): Boolean =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_TOA, 0)
            .featureAvailabilityFromSP()

    /**
     * Live events default to unavailable.
     */
    override fun isLiveEventsAvailability(): Boolean =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_LIVE_EVENTS, 0)
            .featureAvailabilityFromSP()

    /**
     * Live event records default to unavailable.
     */
    override fun isLiveEventsRecordsAvailability(): Boolean =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE)
            .getInt(PREFS_FEATURE_AVAILABLE_LIVE_EVENTS_RECORDS, 0)
            .featureAvailabilityFromSP()

    /**
     * Stored under the same key that getLimitAdTrackingEnabled reads.
     */
    override fun setLimitAdTrackingEnabled(isEnabled: Boolean) {
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).edit().apply {
            putBoolean(PREFS_LIMITED_AD_TRACKING_ENABLED, isEnabled)
            apply()
        }
    }

    /**
     * False when never saved.
     */
    override fun getLimitAdTrackingEnabled(): Boolean =
        applicationContext.getSharedPreferences(SHARED_PREF_MAIN_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_LIMITED_AD_TRACKING_ENABLED, false)

    /**
     * The string values are what is persisted, and several differ from their constant names. For
     * example, PREFS_MOVIES_LAST_DB_UPDATE_TIME is stored as "PREFS_LAST_DB_UPDATE_TIME". Renaming
     * a constant is harmless, but changing its string loses the stored data.
     */
    companion object {
        // The name of the single file that every method opens. Changing it points all of them at a
        // new, empty file.
        private const val SHARED_PREF_MAIN_NAME = "Shared_Pref"

        private const val PREFS_MAIN_FRAME_APP_THEME = "PREFS_MAIN_FRAME_APP_THEME"

        private const val PREFS_USERDATA_DEVICE_EXTERNAL_IP = "PREFS_USERDATA_DEVICE_EXTERNAL_IP"
        private const val PREFS_USERDATA_EXPIRATION_TIME_STR = "PREFS_USERDATA_EXPIRATION_TIME_STR"
        private const val PREFS_USERDATA_DEVICES = "PREFS_USERDATA_DEVICES"
        private const val PREFS_USERDATA_DEVICE_ISP = "PREFS_USERDATA_DEVICE_ISP"
        private const val PREFS_USERDATA_DEVICE_MODEL = "PREFS_USERDATA_DEVICE_MODEL"
        private const val PREFS_USERDATA_DEVICE_IDENTIFIER = "PREFS_USERDATA_DEVICE_IDENTIFIER"
        private const val PREFS_USERDATA_PACKAGE_NAME = "PREFS_USERDATA_PACKAGE_NAME"
        private const val PREFS_USERDATA_PREVIOUS_PACKAGE_NAME = "PREFS_USERDATA_PREVIOUS_PACKAGE_NAME"
        private const val PREFS_USERDATA_PROFILE_ID_STR = "PREFS_USERDATA_PROFILE_ID_STR"
        private const val PREFS_USERDATA_TIMEZONE = "PREFS_USERDATA_TIMEZONE"
        private const val PREFS_USERDATA_LOCATION_FULL = "PREFS_USERDATA_LOCATION_FULL"
        private const val PREFS_USERDATA_LAST_NAME = "PREFS_USERDATA_LAST_NAME"

        private const val PREFS_USERDATA_PID = "PREFS_USERDATA_PID"
        private const val PREFS_USERDATA_PACKAGE_ID = "PREFS_USERDATA_PACKAGE_ID"

        private const val PREFS_USERDATA_VERSION = "PREFS_USERDATA_VERSION"
        private const val PREFS_USERDATA_API_VERSION = "PREFS_USERDATA_API_VERSION"
        private const val PREFS_USERDATA_SUBSCRIBER_NAME = "PREFS_USERDATA_SUBSCRIBER_NAME"
        private const val PREFS_USERDATA_ACCOUNT_NUMBER = "PREFS_USERDATA_ACCOUNT_NUMBER"
        private const val PREFS_USERDATA_DEVICE_FIRMWARE = "PREFS_USERDATA_DEVICE_FIRMWARE"
        private const val PREFS_DEFAULT_PROFILE_ID = "PREFS_DEFAULT_PROFILE_ID"
        private const val PREFS_DEFAULT_PROFILE_Name = "PREFS_DEFAULT_PROFILE_Name"
        private const val PREFS_USERDATA_SCREEN_SAVER_TIME = "PREFS_USERDATA_SCREEN_SAVER_TIME"
        private const val PREFS_USERDATA_SUBSCRIBER_PIN = "PREFS_USERDATA_SUBSCRIBER_PIN"
        private const val PREFS_USERDATA_SUBSCRIBER_ID = "PREFS_USERDATA_SUBSCRIBER_ID"
        private const val PREFS_USERDATA_LOGO_URL = "PREFS_USERDATA_LOGO_URL"
        private const val PREFS_USERDATA_CHAT_PUBLISH_KEY = "PREFS_USERDATA_CHAT_PUBLISH_KEY"
        private const val PREFS_USERDATA_CHAT_SUBSCRIBE_KEY = "PREFS_USERDATA_CHAT_SUBSCRIBE_KEY"

        // These three keys hold the per-module featured flags. They are separate from the
        // PREFS_FEATURE_AVAILABLE_* family below, even though the names differ by one letter.
        private const val PREFS_FEATURES_AVAILABLE_MOVIE = "PREFS_FEATURES_AVAILABLE_MOVIE"
        private const val PREFS_FEATURES_AVAILABLE_TV = "PREFS_FEATURES_AVAILABLE_TV"
        private const val PREFS_FEATURES_AVAILABLE_TV_SHOW = "PREFS_FEATURES_AVAILABLE_TV_SHOW"

        // These keys hold the server feature flags written by saveFeaturesAvailability as 1, 0 or
        // -1.
        private const val PREFS_FEATURE_AVAILABLE_VOD = "PREFS_FEATURE_AVAILABLE_VOD"
        private const val PREFS_FEATURE_AVAILABLE_TVSHOW = "PREFS_FEATURE_AVAILABLE_TVSHOW"
        private const val PREFS_FEATURE_AVAILABLE_TV = "PREFS_FEATURE_AVAILABLE_TV"
        private const val PREFS_FEATURE_AVAILABLE_EPG = "PREFS_FEATURE_AVAILABLE_EPG"
        private const val PREFS_FEATURE_AVAILABLE_TOA = "PREFS_FEATURE_AVAILABLE_TOA"
        private const val PREFS_FEATURE_AVAILABLE_LIVE_EVENTS = "PREFS_FEATURE_AVAILABLE_LIVE_EVENTS"
        private const val PREFS_FEATURE_AVAILABLE_LIVE_EVENTS_RECORDS = "PREFS_FEATURE_AVAILABLE_LIVE_EVENTS_RECORDS"
        private const val PREFS_FEATURE_AVAILABLE_IN_APP_CREDENTIAL_CHANGE = "PREFS_FEATURE_AVAILABLE_IN_APP_CREDENTIAL_CHANGE"
        private const val PREFS_FEATURE_AVAILABLE_CATCH_UP = "PREFS_FEATURE_AVAILABLE_CATCH_UP"
        private const val PREFS_FEATURE_AVAILABLE_LIBRARY = "PREFS_FEATURE_AVAILABLE_LIBRARY"
        private const val PREFS_FEATURE_AVAILABLE_CHAT = "PREFS_FEATURE_AVAILABLE_CHAT"
        private const val PREFS_FEATURE_AVAILABLE_FEATURED = "PREFS_FEATURE_AVAILABLE_FEATURED"
        private const val PREFS_FEATURE_CATCHUP_DAYS_COUNT = "PREFS_FEATURE_CATCHUP_DAYS_COUNT"

        private const val PREFS_USERDATA_START_CHANNEL_ID = "PREFS_USERDATA_START_CHANNEL_ID"
        private const val PREFS_IS_GUEST_MODE_AVAILABLE = "PREFS_IS_GUEST_MODE_AVAILABLE"
        private const val PREFS_IS_GUEST_MODE_ACTIVE = "PREFS_IS_GUEST_MODE_ACTIVE"

        private const val PREFS_DEVICE_LATEST_SUCCES_PID = "PREFS_DEVICE_LATEST_SUCCES_PID"
        private const val PREFS_DEVICE_LATEST_SUCCES_PACKAGE_ID = "PREFS_DEVICE_LATEST_SUCCES_PACKAGE_ID"
        private const val PREFS_DEVICE_OID = "PREFS_DEVICE_OID"

        private const val PREFS_USER_ACCOUNT_INFO = "PREFS_USER_ACCOUNT_INFO"
        // The stored string includes DEVICE, unlike the constant name.
        private const val PREFS_MAC_ADDRESS_TYPE = "PREFS_DEVICE_MAC_ADDRESS_TYPE"
        private const val PREFS_SERIAL_NUMBER_TYPE = "PREFS_SERIAL_NUMBER_TYPE"
        private const val PREFS_VERSION_SERIAL_NUMBER_TYPE = "PREFS_VERSION_SERIAL_NUMBER_TYPE"

        private const val PREFS_MAX_QUALITY_VALUE = "PREFS_MAX_QUALITY_VALUE"
        private const val PREFS_IS_CHROMECAST_ENABLE_BY_PACKAGE = "PREFS_IS_CHROMECAST_ENABLE_BY_PACKAGE"
        private const val PREFS_SUBSCRIPTION_NAME = "PREFS_SUBSCRIPTION_NAME"
        private const val PREFS_IS_ON_PLAY_MARKET = "PREFS_IS_ON_PLAY_MARKET"
        private const val PREFS_TV_LATEST_TV_CHANNEL = "PREFS_TV_LATEST_TV_CHANNEL"
        private const val PREFS_LATEST_TV_CHANNEL_AUTO_PLAY = "PREFS_LATEST_TV_CHANNEL_AUTO_PLAY"
        private const val PREFS_IS_LOGIN_BY_QR_ENABLED = "PREFS_IS_LOGIN_BY_QR_ENABLED"
        private const val PREFS_IS_APPEARANCE_CUSTOMIZATION_ENABLED = "PREFS_IS_APPEARANCE_CUSTOMIZATION_ENABLED"
        private const val PREFS_IS_PARTNER_PROGRAM_ENABLED = "PREFS_IS_PARTNER_PROGRAM_ENABLED"
        private const val PREFS_IS_LOGIN_BY_PHONE_ENABLED = "PREFS_IS_LOGIN_BY_PHONE_ENABLED"
        private const val PREFS_ENABLED_CONNECTIONS_TYPES = "PREFS_ENABLED_CONNECTIONS_TYPES"
        private const val PREFS_COUNTRY_ISO = "PREFS_COUNTRY_ISO"
        private const val PREFS_REGISTER_AVAILABLE = "PREFS_REGISTER_AVAILABLE"
        private const val PREFS_TRUE_ID_TOKEN = "PREFS_TRUE_ID_TOKEN"
        private const val PREFS_GAID = "PREFS_GAID"
        private const val PREFS_LIMITED_AD_TRACKING_ENABLED = "PREFS_LIMITED_AD_TRACKING_ENABLED"
        private const val PREFS_TV_CONTENT_LAST_UPDATE_TIME = "PREFS_TV_CONTENT_LAST_UPDATE_TIME"
        // The stored string differs from the constant name. Both are used by the getter, the saver
        // and clearMaintenanceTime.
        private const val PREFS_MOVIES_LAST_DB_UPDATE_TIME = "PREFS_LAST_DB_UPDATE_TIME"
        // The stored string reorders the words of the constant name.
        private const val PREFS_TVSHOW_LAST_DB_UPDATE_TIME = "PREFS_LAST_TVSHOW_DB_UPDATE_TIME"
        private const val PREFS_LAST_DRM_CLEAR_UPDATE_TIME = "PREFS_LAST_DRM_CLEAR_UPDATE_TIME"
        private const val PREFS_LAST_SESSION_REFRESHING_TIME = "PREFS_LAST_SESSION_REFRESHING_TIME"
        private const val PREFS_PERSISTENT_LICENSE = "PREFS_PERSISTENT_LICENSE"
        private const val PREFS_LAST_SELECTED_AUDIO_INDEX_OPT = "PREFS_PLAYER_LAST_SELECTED_AUDIO_INDEX_OPT"
        private const val PREFS_LAST_SELECTED_SUB_INDEX_OPT = "PREFS_PLAYER_LAST_SELECTED_SUB_INDEX_OPT"
        private const val PLAYER_MUTE_OPTION = "Player_Mute_Option"
        private const val PLAYER_BG_MODE_OPTION = "Player_Bg_Mode_Option"
        private const val PREFS_GEN_DATA_DEVICE_MAC_ADDRESS = "Device_Gen_MacAddress"
        private const val PREFS_GEN_DATA_SERIAL_NUMBER = "Device_Gen_Serial"
        private const val PREFS_IS_SCREENSAVER_ENABLED = "PREFS_IS_SCREENSAVER_ENABLED"
        private const val PREFS_IS_SCREENSAVER_DATA_EXISTS = "PREFS_IS_SCREENSAVER_DATA_EXISTS"
        private const val PREFS_RESET_PASSWORD_AVAILABLE = "PREFS_RESET_PASSWORD_AVAILABLE"
        private const val PREFS_SUBS_SETTINGS_SIZE = "PREFS_SUBS_SETTING_SIZE"
        private const val PREFS_SUBS_SETTINGS_COLOR = "PREFS_SUBS_SETTING_COLOR"
        private const val PREFS_SUBS_SETTINGS_BACKGROUND = "PREFS_SUBS_SETTING_BACKGROUND"
        private const val PREFS_SUBS_SETTINGS_SUBS_LANG = "PREFS_SUBS_SETTINGS_SUBS_LANG"
        private const val PREFS_I18N_LAST_SUBS_LANG = "PREFS_SETTINGS_LAST_SUBS_LANG"
        private const val PREFS_FIRST_APP_LAUNCH_Name = "PREFS_FIRST_APP_LAUNCH_Name"
        private const val PREFS_FIRST_APP_NOTIFICATION_ASK_Name = "PREFS_FIRST_APP_NOTIFICATION_ASK_Name"
        private const val PREFS_STATISTIC_SESSION_SNAPSHOT = "PREFS_STATISTIC_SESSION_SNAPSHOT"
        private const val PREFS_MAIN_MENU_ORIENTATION = "PREFS_MAIN_MENU_ORIENTATION"
        private const val PREFS_SETTINGS_DEFAULT_TIME_FORMAT = "PREFS_SETTINGS_DEFAULT_TIME_FORMAT"
        private const val PREFS_SETTINGS_DEFAULT_APP_LANGUAGE = "PREFS_SETTINGS_DEFAULT_APP_LANGUAGE"
        private const val PREFS_SETTINGS_DEFAULT_I18N_APP_LANGUAGE = "PREFS_SETTINGS_DEFAULT_I18N_APP_LANGUAGE"
        private const val PREFS_BANNERS_AUTOSCROLL_ENABLE = "PREFS_BANNERS_AUTOSCROLL_ENABLE"
        private const val PREFS_BANNERS_AUTOSCROLL_IN = "PREFS_BANNERS_AUTOSCROLL_IN"
        private const val PREFS_QA_DIAGNOSTIC_SHOW_PLAYER_DEBUG_VIEWS = "QA_DIAGNOSTIC_SHOW_PLAYER_DEBUG_VIEWS"
        private const val PREFS_DEFAULT_THEME_CHECKED = "PREFS_DEFAULT_THEME_CHECKED"
        private const val PREFS_IS_DIAGNOSTIC_SCREEN_REMOTE_LOGS_URL = "PREFS_IS_DIAGNOSTIC_SCREEN_REMOTE_LOGS_URL"
        private const val PREFS_IS_DIAGNOSTIC_SCREEN_ENABLED = "PREFS_IS_DIAGNOSTIC_SCREEN_ENABLED"
        private const val PREFS_IS_DIAGNOSTIC_PLAYER_CRASHLYTIC_ENABLED = "PREFS_IS_DIAGNOSTIC_PLAYER_CRASHLYTIC_ENABLED"
        private const val PREFS_LAST_EVENT_ID = "PREFS_LAST_EVENT_ID"
        private const val PREFS_ANALYTICS_SERVICE_URL = "PREFS_ANALYTICS_SERVICE_URL"
        private const val PREFS_CAMERA_PICTURE_SIZE = "PREFS_CAMERA_PICTURE_SIZE"
        private const val PREFS_CAMERA_PREVIEW_SIZE = "PREFS_CAMERA_PREVIEW_SIZE"
        private const val PREFS_BARCODE_MINIMUM_WIDTH = "PREFS_BARCODE_MINIMUM_WIDTH"
        private const val PREFS_BARCODE_ENABLE_SIZE_CHECK = "PREFS_BARCODE_ENABLE_SIZE_CHECK"
        private const val PREFS_SERVER_RELAX_DELAY = "PREFS_SERVER_RELAX_DELAY"
        private const val PREFS_SERVER_RELAX_DELAY_LAST_TIME = "PREFS_SERVER_RELAX_DELAY_LAST_TIME"

        private const val PREFS_I18N_DEFAULT_SUBS = "PREFS_SETTINGS_DEFAULT_SUBS"
        private const val PREFS_I18N_DEFAULT_AUDIO = "PREFS_SETTINGS_DEFAULT_AUDIO"
        private const val PREFS_I18N_DEFAULT_AUDIO_OVERRIDED = "PREFS_SETTINGS_DEFAULT_AUDIO_OVERRIDED"
        private const val PREFS_I18N_LAST_UPDATE_TIME = "PREFS_I18N_LAST_UPDATE_TIME"

        // "OFF" is the exact text that getDefaultSubsTrack and setDefaultSubsTrack compare
        // against.
        private const val SUBTITLES_OFF = "OFF"
        // Replaces a missing or "OFF" default subtitle track in getDefaultSubsTrack.
        private const val SUBTITLES_EN_LANGUAGE = "en"
    }
}
