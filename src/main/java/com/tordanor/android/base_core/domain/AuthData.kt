package com.tordanor.android.base_core.domain

import com.tordanor.android.login_core.entity.LoginNetResult

/**
 * Who is signed in: the account, the active profile and the subscriber (with the PIN that unlocks
 * locked channels), plus the session token the server issued and the features it enabled for the
 * account, the package and the device's connection as the server sees it. All null when nobody is
 * signed in.
 */
data class AuthData(
    val accountId: String? = null,
    val profileId: String? = null,
    val subscriberID: String? = null,
    val lastName: String? = null,
    val sessionToken: String? = null,
    val subscriberPin: String? = null,
    val features: LoginNetResult? = null,
    val packageName: String? = null,
    val deviceExternalIP: String? = null,
    val deviceISP: String? = null,
    val location: String? = null,
    val timezone: String? = null,
)
