package com.tordanor.android.base_core.domain.login

/** Which login-screen options the provider allows. */
data class FeaturesDataDto(
    val isRegistrationEnabled: Boolean? = null,
    val isResetPasswordEnabled: Boolean? = null,
    val isGuestModeEnable: Boolean? = null,
    val isSignInByQrCodeEnabled: Boolean? = null,
    val isSignInWithPhoneEnabled: Boolean? = null,
    val isAppearanceCustomizationEnabled: Boolean? = null,
    val countryIso: String? = null,
    val isPartnersProgramEnabled: Boolean? = null,
)
