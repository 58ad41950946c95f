/*
 * Answers the app's questions about device, build and network through SystemProvider. Most values
 * are read fresh from the context, BuildConfig and the backend setting on each access.
 * isDeviceTVBox decides isTablet, isPhoneDevice and several feature switches. While the
 * configuration holds still, a device counts as exactly one of TV box, tablet or phone.
 * Reachability can be checked by an HTTP request or by a bare socket connect. Only isNeedLogin,
 * the NPAW field and the lazy toast hold state. The latest-action time lives in its own
 * preferences file.
 */
package com.tordanor.android.di

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import com.tordanor.android.BuildConfig
import com.tordanor.android.StartActivity
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.qa.SPToast
import com.tordanor.android.repository.gateways.net.BackendConnection
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The device and build description of the running app: device kind from the UI mode and screen,
 * flags from BuildConfig, the server from the backend setting.
 */
class AppSystemProvider(private val context: Context) : SystemProvider {

    /**
     * All six icon and logo properties return the launcher icon resource, so changing the manifest
     * icon changes every one of them.
     */
    private val appIcon: Int get() = context.applicationInfo.icon

    override val launcherAppIcon: Int get() = appIcon
    override val notificationIcon: Int get() = appIcon
    override val appLogoID: Int get() = appIcon
    override val backgroundAppLogoID: Int get() = appIcon
    override val appLogoIDForDarkTheme: Int get() = appIcon
    override val backgroundAppLogoIDForDarkTheme: Int get() = appIcon

    /**
     * The first entry of BuildConfig.LANG_LIST is the default; first() requires the list to be
     * non-empty.
     */
    override val i18nDefaultLang: Locale? get() = Locale(BuildConfig.LANG_LIST.first())
    override val systemDefaultLanguage: String get() = Locale.getDefault().language
    override val availableLanguages: List<String> get() = BuildConfig.LANG_LIST.toList()

    /**
     * updatePath, paymentLink, accountSettingsLink and inAppWebRedirectUrl all resolve to the
     * backend base URL. Each is empty when none is configured.
     */
    override val updatePath: String get() = instanceUrl
    override val paymentLink: String get() = instanceUrl

    /**
     * Keeps only the night-mode bits of uiMode, giving UI_MODE_NIGHT_YES, _NO or _UNDEFINED and
     * never the device-type bits.
     */
    override val systemThemUiMode: Int? get() = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    override val notionAppName: String? get() = applicationName

    /**
     * Transports are tested in the order ethernet, Wi-Fi, cellular. A network carrying several
     * transports reports the first match. A missing service, active network or capabilities object
     * gives null.
     */
    override val networkType: Int?
        get() = connectivity()?.let { cm -> cm.getNetworkCapabilities(cm.activeNetwork) }?.let { caps ->
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkCapabilities.TRANSPORT_ETHERNET
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkCapabilities.TRANSPORT_WIFI
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkCapabilities.TRANSPORT_CELLULAR
                else -> null
            }
        }

    override val currentSingleActivityClassName: Class<out Activity> get() = StartActivity::class.java
    override val extendedCastActivityClassName: Class<out Activity> get() = StartActivity::class.java

    override val serial: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    override val manufacturer: String get() = Build.MANUFACTURER ?: ""
    override val deviceModel: String get() = Build.MODEL ?: ""

    /** The server this app talks to: the backend setting ("backend.url" / BACKEND_URL). */
    override val instanceUrl: String get() = BackendConnection.configuredBaseUrl() ?: ""

    override val packageAppIconUrl: String? get() = null
    override val isTrueVision: Boolean get() = BuildConfig.TRUE_VISION

    /**
     * An empty backend setting becomes null, so without a configured server there is no sign-up
     * redirect URL.
     */
    override val signUpRedirectToWebUrl: String? get() = instanceUrl.ifEmpty { null }
    override val externalIP: String get() = ""

    override val isEnabledRemoteI18n: Boolean get() = true
    override val isUseMarlinDrm: Boolean get() = false
    override val isUseWidevineDrm: Boolean get() = true
    override val isUsePlayreadyDrm: Boolean get() = false

    /**
     * With the current flags this yields "widevine=true playready=false marlin=false".
     */
    override fun getDrmInfo(context: Context): String =
        "widevine=$isUseWidevineDrm playready=$isUsePlayreadyDrm marlin=$isUseMarlinDrm"

    /**
     * Blocks the calling thread, unlike pingConnectionForSure. Any status from 200 to 499 counts
     * as reachable, since even a 4xx means the server answered. A 5xx, a timeout or any other
     * exception gives false.
     */
    override fun isServerConnectionCheck(baseUrl: URL, apiKey: String): Boolean = try {
        val connection = baseUrl.openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        // The key is sent unchanged as the Authorization header, and only when non-empty.
        if (apiKey.isNotEmpty()) connection.setRequestProperty("Authorization", apiKey)
        // disconnect sits in finally, so the connection is released even when reading the status
        // throws.
        val code = try { connection.responseCode } finally { connection.disconnect() }
        code in 200..499
    } catch (e: Exception) {
        false
    }

    override suspend fun pingConnectionForSure(domain: String, baseUrl: URL): Boolean = withContext(Dispatchers.IO) {
        try {
            // URL.port is -1 when the URL names no port; the scheme's default is then used, e.g.
            // 443 for https.
            val port = if (baseUrl.port != -1) baseUrl.port else baseUrl.defaultPort
            // An empty domain falls back to the URL's host. The socket only has to connect within
            // 5 seconds; nothing is sent, and use closes it at once.
            Socket().use { it.connect(InetSocketAddress(domain.ifEmpty { baseUrl.host }, port), TIMEOUT_MS) }
            true
        } catch (e: Exception) {
            false
        }
    }

    override val isFBGuestMode: Boolean get() = false
    override val isApiVersionV3: Boolean get() = true
    /**
     * Cast is offered only off TV boxes, while the apps section appears only on them.
     */
    override val isChromeCastOn: Boolean get() = !isDeviceTVBox
    override val isShowAppsSection: Boolean get() = isDeviceTVBox
    override val isHideTordanorInfo: Boolean get() = false
    override val isVersionEnableForContentSets: Boolean get() = true
    override val isVersionEnableForSingleFeatured: Boolean get() = true
    override val isExoPlayerByDefault: Boolean get() = BuildConfig.EXOPLAYER_PRIORITY
    override val isEnabledStreamReportStatistic: Boolean get() = true
    override val isNoraGo: Boolean get() = BuildConfig.NORA_GO

    /**
     * A non-TV device counts as a tablet when its smallest width is at least 600dp. For example,
     * 600 gives a tablet and 599 a phone.
     */
    override val isTablet: Boolean
        get() = !isDeviceTVBox && context.resources.configuration.smallestScreenWidthDp >= 600

    /** A TV box: the system runs in television UI mode or offers the leanback feature. */
    override val isDeviceTVBox: Boolean
        get() = (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
            Configuration.UI_MODE_TYPE_TELEVISION ||
            (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType ==
            Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

    override val isPhoneDevice: Boolean get() = !isDeviceTVBox && !isTablet
    override val isUdpShareOn: Boolean get() = false

    /**
     * A missing package entry gives version code 0 and an empty version name.
     */
    @Suppress("DEPRECATION")
    override val appVersionCode: Int
        get() = packageInfo()?.versionCode ?: 0
    override val appVersion: String get() = packageInfo()?.versionName ?: ""
    override val appVersionName: String get() = appVersion

    override val accountSettingsLink: String get() = instanceUrl
    override val isChangePasswordEnable: Boolean get() = true

    /**
     * updateNPAWState is the only writer of this field, and it writes false.
     */
    private var npawEnable = false
    override val isNPAWEnable: Boolean get() = npawEnable
    override fun updateNPAWState() {
        npawEnable = false
    }

    override val isLauncher: Boolean get() = BuildConfig.STB_LAUNCHER

    /**
     * Writes to the separate "system_provider" preferences file. getLatestActionTime returns 0
     * until the first save.
     */
    override fun saveLatestActionTime(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putLong(LATEST_ACTION_TIME, System.currentTimeMillis()).apply()
    }

    override fun getLatestActionTime(context: Context): Long =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(LATEST_ACTION_TIME, 0L)

    override fun getTimeFormatList(context: Context): List<String> = listOf("HH:mm", "hh:mm a")

    /**
     * 15 × 60 × 1000 = 900000 ms, i.e. 15 minutes when the screensaver flag is on, otherwise 0.
     */
    override fun getScreenSaverTime(context: Context): Long =
        if (BuildConfig.IS_SCREENSAVER_ENABLE) SCREEN_SAVER_TIME_MS else 0L

    override fun showMemoryUsage(): Boolean = false

    override val isAutoLogin: Boolean get() = BuildConfig.AUTOLOGIN
    override var isNeedLogin: Boolean = true

    override val isQRCodeRegistrationEnable: Boolean get() = true
    override val isSignUpButtonEnable: Boolean get() = true
    override val isSignUpRedirectToWebEnable: Boolean get() = false
    override val isShowQRCodeScanToRegister: Boolean get() = isDeviceTVBox

    override val applicationNameForQRCode: String get() = applicationName
    override val applicationName: String get() = context.applicationInfo.loadLabel(context.packageManager).toString()
    override val applicationID: String get() = context.packageName

    override val isDefaultPlayerEnable: Boolean get() = BuildConfig.DEFAULT_PLAYER_ENABLE
    /**
     * Built on first access and reused afterward.
     */
    override val sPToast: SPToast by lazy { SPToast(context) }

    /**
     * True only when the active network declares internet capability; this does not test that the
     * internet is actually reached.
     */
    override val isNetworkAvailable: Boolean
        get() = connectivity()?.let { cm -> cm.getNetworkCapabilities(cm.activeNetwork) }
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

    override fun inAppWebRedirectUrl(): String = instanceUrl

    override val bannerAutoScrollEnable: Boolean get() = true
    override val bannerAutoScrollInt: Int get() = BANNER_AUTO_SCROLL_SECONDS

    private fun connectivity(): ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    private fun packageInfo() = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    private companion object {
        const val TIMEOUT_MS = 5000
        const val PREFS = "system_provider"
        const val LATEST_ACTION_TIME = "latest_action_time"
        const val SCREEN_SAVER_TIME_MS = 15 * 60 * 1000L
        const val BANNER_AUTO_SCROLL_SECONDS = 5
    }
}
