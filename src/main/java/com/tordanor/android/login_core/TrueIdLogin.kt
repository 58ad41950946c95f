package com.tordanor.android.login_core

/**
 * The external (TrueID) sign-in service. Plain stand-in: the partner's sign-in is not part of
 * this build, so a sign-in gives no token and says why; the login screen shows that as its error.
 */
class TrueIdLogin {
    var lastError: String? = null
        private set

    /** The partner's access token, or null when sign-in did not happen. */
    suspend fun signIn(): String? {
        lastError = "External sign-in is not available"
        return null
    }
}
