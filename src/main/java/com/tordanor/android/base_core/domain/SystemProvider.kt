/*
 * Declares what the core module reads from the host app: device facts, branding resources, build
 * flags, feature toggles and a few storage and network helpers, with no concrete platform code
 * behind it. Most members are read-only properties; isNeedLogin is the only one declared var, so
 * it is the only one callers can reassign. Some properties have default getters in the interface
 * (null, false, an empty string or the build flavour), so an implementer has to override them only
 * when it needs a different value. Methods that touch storage or the network take a Context or URL
 * and leave the mechanism to the implementation.
 */
package com.tordanor.android.base_core.domain

import android.app.Activity
import android.content.Context
import com.tordanor.android.base_core.qa.SPToast
import java.net.URL
import java.util.Locale

interface SystemProvider {

    val launcherAppIcon: Int
    val notificationIcon: Int
    val appLogoID: Int
    val backgroundAppLogoID: Int
    val appLogoIDForDarkTheme: Int
    val backgroundAppLogoIDForDarkTheme: Int

    val i18nDefaultLang: Locale?
    val systemDefaultLanguage: String
    val availableLanguages: List<String>

    val updatePath: String
    val paymentLink: String

    val systemThemUiMode: Int?
    val notionAppName: String?

    val networkType: Int?
        get() = null

    val macAddress: String
        get() = ""

    val deviceSerialFromAppConfig: String?
        get() = null

    val currentSingleActivityClassName: Class<out Activity>
    val extendedCastActivityClassName: Class<out Activity>
    val serial: String

    val manufacturer: String

    val deviceModel: String

    val instanceUrl: String

    val packageAppIconUrl: String?

    val isTrueVision: Boolean
        get() = false

    /**
     * Defaults to the product flavour compiled into this module's BuildConfig, so it follows the
     * build variant unless an implementation overrides it.
     */
    val flavourName: String
        get() = BuildConfig.FLAVOR

    val signUpRedirectToWebUrl: String?

    val externalIP: String

    val isEnabledRemoteI18n: Boolean
    val isUseMarlinDrm: Boolean
    val isUseWidevineDrm: Boolean
    val isUsePlayreadyDrm: Boolean
    fun getDrmInfo(context: Context): String
    fun isServerConnectionCheck(baseUrl: URL, apiKey: String): Boolean
    /**
     * Suspending, so it can only be called from a coroutine or another suspend function; the
     * caller supplies both the domain and the base URL.
     */
    suspend fun pingConnectionForSure(domain: String, baseUrl: URL): Boolean

    val isFBGuestMode: Boolean
    val isApiVersionV3: Boolean
    val isChromeCastOn: Boolean
    val isShowAppsSection: Boolean
    val isHideTordanorInfo: Boolean
    val isVersionEnableForContentSets: Boolean
    val isVersionEnableForSingleFeatured: Boolean
    val isExoPlayerByDefault: Boolean
    val isEnabledStreamReportStatistic: Boolean
    val isNoraGo: Boolean
    val isTablet: Boolean
    val isDeviceTVBox: Boolean
    val isPhoneDevice: Boolean
    val isUdpShareOn: Boolean
    val appVersionCode: Int
    val appVersion: String
    val appVersionName: String

    val accountSettingsLink: String
    val isChangePasswordEnable: Boolean
    val isNPAWEnable: Boolean
    fun updateNPAWState()

    val isLauncher: Boolean
        get() = false

    /**
     * Paired with getLatestActionTime; both take a Context, so where the time is stored is left to
     * the implementation.
     */
    fun saveLatestActionTime(context: Context)
    fun getLatestActionTime(context: Context): Long

    fun getTimeFormatList(context: Context): List<String>
    fun getScreenSaverTime(context: Context): Long
    fun showMemoryUsage(): Boolean

    val isAutoLogin: Boolean

    /**
     * Declared var, so every implementation must provide a setter and callers can change it at
     * runtime.
     */
    var isNeedLogin: Boolean

    val isQRCodeRegistrationEnable: Boolean
    val isSignUpButtonEnable: Boolean
    val isSignUpRedirectToWebEnable: Boolean
    val isShowQRCodeScanToRegister: Boolean

    val applicationNameForQRCode: String
    val applicationName: String
    val applicationID: String

    val isDefaultPlayerEnable: Boolean
    val sPToast: SPToast

    val isNetworkAvailable: Boolean

    fun inAppWebRedirectUrl(): String

    val bannerAutoScrollEnable: Boolean
    val bannerAutoScrollInt: Int
}
