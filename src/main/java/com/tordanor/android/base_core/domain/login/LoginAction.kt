package com.tordanor.android.base_core.domain.login

import com.tordanor.android.base_core.domain.Action

/** What the login screens ask the login use case to do. */
sealed class LoginAction : Action {
    /** Start the flow; deepLink is opened after login, isReLogin when the session expired. */
    data class InitialAction(val deepLink: String?, val isReLogin: Boolean) : LoginAction()

    /**
     * Sign in with what the current state asks for. errorMessage is set when the screen already
     * found the input invalid; the use case then shows it instead of calling the server.
     */
    data class OnLoginAction(
        val pid: String?,
        val username: String?,
        val password: String?,
        val linkCode: String?,
        val phoneNumber: String?,
        val errorMessage: String?,
        val externalToken: String?,
        val isAutoLogin: Boolean,
    ) : LoginAction()

    object BackAction : LoginAction()

    object SelectCredentialsTypeStateAction : LoginAction()

    /** Start the external (TrueID) sign-in. */
    object InitTrueVisionLoginAction : LoginAction()
}
