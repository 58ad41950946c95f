/*
 * Declares the storage contract for persisted settings, session state and feature flags; the
 * guide's data source holds one instance of it, and the repositories read and write through it.
 * Most values come in pairs, a get or is read with a save or set write, so a value written by one
 * method is read back by its partner. Login, feature and subscription data come in as whole
 * objects and are read back through many narrower getters. Nullable String returns let a caller
 * tell a value that was never stored from one that was. The interface declares no properties;
 * where and how values persist is left to its implementation.
 */
package com.tordanor.android.repository.gateways.db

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
import com.tordanor.android.login_core.entity.LoginNetResult

/** The app's stored settings and session data, as the repositories and use cases read and write them. */
interface SharedPreferencesGet {
    /**
     * Timestamps are plain Long values with no unit or epoch fixed here, so a caller that compares
     * one with the current time must use the same clock as the code that saved it.
     */
    fun getLastDbMoviesUpdateTime(): Long
    fun getLastDbTvshowUpdateTime(): Long
    fun getI18nLastUpdateTime(): Long
    /**
     * Null stands for no language stored yet; the setter takes a non-null code, so once a language
     * is set this pair cannot clear it.
     */
    fun getI18nDefaultLanguage(): String?
    fun setI18nDefaultLanguage(langCode: String)
    fun getLastClearDrmTime(): Long
    /**
     * Package names come back nullable, so a caller must handle the case where no current or
     * previous package has been saved.
     */
    fun getCurrentPackage(): String?
    fun getPreviousPackage(): String?
    fun getCountryIso(): String?
    fun getLastSelectedAudioIndex(type: String?): String?
    fun getLastSelectedSubIndex(type: String?): String?
    fun saveLastSelectedAudioIndex(type: String?, index: String?)
    fun saveLastSelectedSubIndex(type: String?, index: String?)
    /**
     * Read back through getLastSavedLicense.
     */
    fun saveLastLicense(license: String?)
    fun savePlayMarketState(isState: Int)
    fun getAppVersionOnPlayMarket(): Int
    fun saveLastDbMoviesUpdateTime(time: Long)
    fun saveLastDbTvshowUpdateTime(time: Long)
    /**
     * The three setters write the parts that getCustomSubsSettings returns together as one
     * CustomSubsSetting; size is given as a Float, while colour and background are given as
     * strings.
     */
    fun setCustomSubsTextSize(customSubsSizeKey: Float)
    fun setCustomSubsColor(color: String)
    fun setCustomSubsBackground(color: String)
    fun getCustomSubsSettings(): CustomSubsSetting
    /**
     * Takes no argument and so can only turn the first-launch flag read by isFirstAppLaunch off;
     * no method here turns it back on.
     */
    fun discardFirstAppLaunch()
    fun savePlayingInBgModeOption(isEnable: Boolean)
    fun getPlayingInBgModeOption(): Boolean
    fun changeDevicePrefPlayerOption(isEnable: Boolean)
    fun getDefaultProfileId(): String?
    fun saveDefaultProfileName(defaultProfileName: String)
    fun saveDefaultProfileId(defaultProfileId: String)
    /**
     * Stays true until discardFirstAppLaunch is called.
     */
    fun isFirstAppLaunch(): Boolean
    fun getPlayerMuteOption(): Boolean
    fun savePlayerMuteOption(isEnable: Boolean)
    fun saveAppTheme(appTheme: AppTheme)
    fun clearMaintenanceTime()
    fun getLastSavedLicense(): String?
    fun clearLoginData()
    /**
     * Statistics are kept as a collection: saveStatistic accepts a null list, the read may return
     * null, and clearOldSessionStatisticData empties what was stored.
     */
    fun clearOldSessionStatisticData()
    fun saveStatistic(list: List<Stat>?)
    fun getOldSessionStatisticData(): Collection<Stat>?
    fun getPinCode(): String?
    fun saveLoginData(loginStoreData: LoginSendToRepositoryDTO)
    fun getStoredLoginData(): LoginSendToRepositoryDTO
    fun getStoredSettingsData(): SettingsDataDTO
    /**
     * Feature availability reads return non-null Booleans; they have no setters of their own and
     * are filled in through saveFeaturesAvailability and setupFeaturesDataAllowed.
     */
    fun isTVAvailability(): Boolean
    fun isTvshowAvailability(): Boolean
    fun isEPGAvailability(): Boolean
    fun isMoviesAvailability(): Boolean
    fun isChatAvailability(): Boolean
    fun isFeaturedEnabled(): Boolean
    fun isCatchUpAvailability(): Boolean
    /**
     * A plain Int with no declared range; a caller that builds a catch-up date window from it has
     * to cope with zero.
     */
    fun getCatchupDaysCount(): Int
    fun isLibraryAvailability(): Boolean
    fun isDeviceDefaultPlayerUsedAndSetFirstValueIfNeeded(): Boolean
    fun getDefaultAudioLang(): String?
    fun getDefaultSubsTrack(): String?
    fun setDefaultSubsTrack(track: String?)
    fun setDefaultAudioLang(lang: String?)
    fun saveChangedUsername(username: String)
    fun getLastSessionRefreshing(): Long
    fun setLastSessionRefreshingTime(time: Long)
    fun saveLastClearDrmTime(time: Long)
    fun setI18nLastUpdateTime(time: Long)
    /**
     * Nullable, unlike getLatestTVChannelId, which returns a plain Int, so "no start channel" is a
     * separate case from any stored id.
     */
    fun getStartChannelId(): Int?
    fun setGuestModeEnable(isEnabled: Boolean)
    fun isGuestMode(): Boolean
    fun setGuestModeActive(isActive: Boolean)
    fun isVerticalNavBar(): Boolean
    fun setVerticalNavBar(isVertical: Boolean)
    fun setIsAutoPlayLastChannelActive(isActive: Boolean)
    fun getIsAutoPlayLastChannelActive(): Boolean
    fun getTimeFormat(): Int
    fun setTimeFormat(timeFormat: Int)
    fun getSubscriptionName(): String?
    fun getStoredLanguage(): String?
    fun saveAppLanguage(lang: String)
    fun updateSubscriptionData(data: SubscriptionData?)
    fun getMediaPackageParams(): DefaultMediaParams
    fun getUserAccountInfo(): UserAccountInfo?
    fun saveUserAccountInfo(info: UserAccountInfo?)
    fun getLatestTVChannelId(): Int
    fun saveLatestTVChannel(id: Int)
    fun setSubtitlesVisibility(isVisible: Boolean)
    fun saveAutoScrollEnabled(enabled: Boolean)
    fun saveAutoScrollIn(secTimeOut: Int)
    fun getAutoScrollIn(): Int
    fun getIsLoginByQREnabled(): Boolean
    fun getIsLoginByPhoneEnabled(): Boolean
    fun getIsAppearanceCustomziationEnabled(): Boolean
    fun getIsPartnersProgramEnabled(): Boolean
    fun getIsResetPasswordAllowed(): Boolean
    fun getIsRegisterAllowed(): Boolean
    fun getIsGuestModeEnabled(): Boolean
    /**
     * Takes the FeaturesDataDto that ApiGetImpl.getFeaturesInformation returns; null is accepted.
     */
    fun setupFeaturesDataAllowed(dto: FeaturesDataDto?)
    /**
     * Takes the LoginNetResult that ApiGetImpl.login parses from the features object of the login
     * reply.
     */
    fun saveFeaturesAvailability(data: LoginNetResult)
    /**
     * Each "Inside" setter pairs with the matching "EnableInModule" read for movies, TV and TV
     * shows.
     */
    fun setIsMovieFeaturedEnabledInside(insideValue: Boolean)
    fun isMovieFeaturedEnableInModule(): Boolean
    fun setIsTvFeaturedEnabledInside(insideValue: Boolean)
    fun isTvFeaturedEnableInModule(): Boolean
    fun setIsTvShowFeaturedEnabledInside(insideValue: Boolean)
    fun isTvShowFeaturedEnableInModule(): Boolean
    fun saveIsLoginByQREnabled(isEnable: Boolean)
    fun saveLoginSystemData(loginStoreSystemData: LoginGetFromSystemDTO)
    fun getStoredLoginSystemData(): LoginGetFromSystemDTO
    fun getIsSubtitlesVisible(): Boolean
    fun getLastSubsLang(): String?
    fun getIsScreensaverEnabled(): Boolean?
    fun getIsCastEnabledByPackage(): Boolean
    fun getDiagnosticShowPlayerDebugViews(): Boolean
    fun saveDiagnosticShowPlayerDebugViews(isEnable: Boolean)
    fun saveTrueIdToken(token: String?)
    fun clearTrueIdToken()
    fun getTrueIdToken(): String?
    fun getTvContentLastUpdateTime(): Long
    fun saveTvContentLastUpdateTime(time: Long)
    fun clearPid()
    fun isNeedNotificationPermissionAsk(): Boolean
    fun disableNotificationPermissionAsk()
    fun clearAppLogoUrl()
    fun getAppPackageLogoUrl(): String?
    fun getGAID(): String
    fun setGAID(gaid: String)
    fun isDefaultThemeChecked(): Boolean
    fun saveDefaultThemeChecked(isDefaultThemeChecked: Boolean)
    fun getStoredAppTheme(): String?
    fun saveDiagnosticRemoteLogsUrl(url: String?)
    fun getDiagnosticRemoteLogsUrl(): String?
    fun setLastEventId(lastEventId: String)
    /**
     * Read partner of setLastEventId.
     */
    fun geLastEventId(): String?
    fun saveOid(oid: String?)
    fun getOid(): String?
    fun savePackageID(packageID: String?)
    fun getPackageID(): String?
    fun getUserDataPid(): String?
    fun getAnalyticsServiceUrl(): String?
    fun saveProfileID(id: Int?)
    fun getPid(): String?
    fun savePid(pid: String?)
    fun getDeviceId(): String?
    fun saveCameraPictureSize(pictureSize: String)
    fun getBarcodePictureSize(): String?
    fun saveCameraPreviewSize(previewSize: String)
    fun getBarcodePreviewSize(): String?
    fun getBarcodeMinimumWidth(): Int
    fun isEnabledBarcodeSizeCheck(): Boolean
    fun isInAppCredentialChangeAvailable(): Boolean
    fun getDefaultProfileName(): String?
    fun getScreenSaverTime(): Long
    fun setIsDiagnosticOnScreenEnabled(isShow: Boolean)
    fun isDiagnosticOnScreenEnabled(): Boolean
    fun setIsDiagnosticPlayerCrashlitycEnabled(isEnable: Boolean)
    fun isDiagnosticPlayerCrashlitycEnabled(): Boolean
    /**
     * Level and last time are stored by separate calls, so a caller that updates both makes two
     * writes.
     */
    fun getServerRelaxDelayLevel(): Int
    fun saveServerRelaxDelayLevel(level: Int)
    fun getServerRelaxDelayLastTime(): Long
    fun saveServerRelaxDelayLastTime(lastTime: Long)
    fun isDefaultAudioLangOverrided(): Boolean
    /**
     * Takes no argument, so it can only set the override flag; no method here clears it.
     */
    fun setDefaultAudioLangOverrided()
    fun isToaAvailable(): Boolean
    fun isLiveEventsAvailability(): Boolean
    fun isLiveEventsRecordsAvailability(): Boolean
    /**
     * The setter pairs with getLimitAdTrackingEnabled below, which returns a non-null Boolean.
     */
    fun setLimitAdTrackingEnabled(isEnabled: Boolean)
    fun getLimitAdTrackingEnabled(): Boolean
}
