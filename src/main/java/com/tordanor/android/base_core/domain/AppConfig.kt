package com.tordanor.android.base_core.domain

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.tordanor.android.base_core.domain.login.entity.LoginCustomizationParams
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import java.util.Locale

/**
 * The running app's configuration: the device and build (SystemProvider), the signed-in user,
 * the features the server enabled, and the user's subtitle and language choices. Login, settings
 * and the QA diagnostics write it; every layer reads it through AppConfigProvider.
 */
class AppConfig(val systemProvider: SystemProvider) {

    // --- user and session
    var authData: AuthData = AuthData()
    var userAccountInfo: UserAccountInfo? = null
    var subscriptionName: String? = null
    var organizationID: String? = null
    var loginCustomizationParams: LoginCustomizationParams? = null

    /** Loads a one-time token for the shopping cart / account portal from the backend; set at start. */
    var shoppingCartTokenLoader: (suspend () -> String?)? = null

    private var guestMode: Boolean = false

    val isGuestMode: Boolean
        @JvmName("guestModeValue") get() = guestMode

    fun isGuestMode(): Boolean = guestMode

    fun setGuestMode(value: Boolean) {
        guestMode = value
    }

    /** A session exists when the server issued a token, or the user is a guest. */
    fun isSessionValid(): Boolean = !authData.sessionToken.isNullOrEmpty() || guestMode

    suspend fun getShoppingCartToken(): String? = shoppingCartTokenLoader?.invoke()

    // --- device
    val isTvBox: Boolean
        @JvmName("tvBoxValue") get() = systemProvider.isDeviceTVBox

    fun isTvBox(): Boolean = systemProvider.isDeviceTVBox

    val isPhone: Boolean
        @JvmName("phoneValue") get() = systemProvider.isPhoneDevice

    fun isPhone(): Boolean = systemProvider.isPhoneDevice

    val isNPAWEnable: Boolean
        @JvmName("npawEnableValue") get() = systemProvider.isNPAWEnable

    fun isNPAWEnable(): Boolean = systemProvider.isNPAWEnable

    val networkType: Int?
        get() = systemProvider.networkType

    val packageAppIconUrl: String?
        get() = systemProvider.packageAppIconUrl

    val appName: String
        get() = systemProvider.applicationName

    val appId: String
        get() = systemProvider.applicationID

    val isVersionEnableForSingleFeatured: Boolean
        get() = systemProvider.isVersionEnableForSingleFeatured

    val isPasswordChangeEnable: Boolean
        get() = systemProvider.isChangePasswordEnable

    // --- features the server enabled for this account
    var isTvEnable: Boolean = true
    var isEpgEnable: Boolean = true
    var isCatchUpEnable: Boolean = true
    var isMoviesEnable: Boolean = false
    var isTvShowEnable: Boolean = false
    var isLiveEventsEnable: Boolean = false
    var isInAppCredentialChangeEnable: Boolean = false
    var isForgotEnable: Boolean = false
    var isForceHideSignUp: Boolean = false
    var isContentSteeringEnable: Boolean = false
    var isCDCMEnable: Boolean = false
    var isVideoQualityEnable: Boolean = false
    var isScreenProtectionEnabled: Boolean = false
    var isCustomSubtitlesEnabled: Boolean = true
    var isVerticalNavBar: Boolean = true

    private var partnersProgramEnabled: Boolean = false

    val isPartnersProgramEnabled: Boolean
        @JvmName("partnersProgramEnabledValue") get() = partnersProgramEnabled

    fun isPartnersProgramEnabled(): Boolean = partnersProgramEnabled

    fun setPartnersProgramEnabled(value: Boolean) {
        partnersProgramEnabled = value
    }

    /** Lists show a page indicator on devices without touch (the remote pages through them). */
    fun isShowPageIndicator(): Boolean = systemProvider.isDeviceTVBox

    // --- QA diagnostics
    var isDiagnosticOnScreenEnabled: Boolean = false
    var isDiagnosticOnPlayerCrashlyticEnabled: Boolean = false
    var diagnosticRemoteLogsUrl: String? = null

    // --- language and subtitles
    var selectedLanguageLocale: Locale = systemProvider.i18nDefaultLang ?: Locale.ENGLISH

    val appLangsList: List<Locale>
        get() = systemProvider.availableLanguages.map { Locale(it) }

    /** Observable, so a shown player restyles its subtitles when they change. */
    var subtitlesSettings: CustomSubsSetting by mutableStateOf(CustomSubsSetting())
    var lastSubsLang: String? = null

    private var subsLang: String? = null

    val defaultSubsLang: String?
        @JvmName("defaultSubsLangValue") get() = subsLang

    fun getDefaultSubsLang(): String? = subsLang

    fun setDefaultSubsLang(lang: String?) {
        subsLang = lang
    }

    val isSubtitlesVisible: Boolean
        @JvmName("subtitlesVisibleValue") get() = subtitlesSettings.isVisible

    fun getIsSubtitlesVisible(): Boolean = subtitlesSettings.isVisible

    // --- theme
    var selectedAppTheme: AppTheme = AppTheme.DARK
        @JvmName("selectedAppThemeValue") get

    fun getSelectedAppTheme(): AppTheme = selectedAppTheme

    fun getBackgroundAppLogoId(theme: AppTheme): Int =
        if (theme == AppTheme.DARK) systemProvider.backgroundAppLogoIDForDarkTheme else systemProvider.backgroundAppLogoID
}
