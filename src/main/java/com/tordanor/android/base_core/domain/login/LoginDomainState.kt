package com.tordanor.android.base_core.domain.login

/** The steps of the login flow. */
sealed class LoginDomainState {
    /** Nothing decided yet (before the first state arrives). */
    object Default : LoginDomainState()

    /** The start screen: pick how to sign in. */
    object BEGIN : LoginDomainState()

    /** Sign in with a provider id (PID). */
    object PROVIDER : LoginDomainState()

    /** Sign in with username and password; sign-up is offered in the app or through the web. */
    data class CredentialUsPsw(
        val isInAppEnable: Boolean = false,
        val isSignUpButtonEnable: Boolean = false,
        val loginStateErrorBlock: LoginStateErrorBlock? = null,
    ) : LoginDomainState()

    /** Sign in with a link code shown by another device. */
    data class CredentialLink(
        val linkCode: String? = null,
        val loginStateErrorBlock: LoginStateErrorBlock? = null,
    ) : LoginDomainState()

    /** Choose the interface language; languages are codes ("en"), selected is the current one. */
    data class ChangeLanguage(
        val languages: List<String>,
        val selected: String,
    ) : LoginDomainState()

    /** A login request is running; previousState is where to return when it fails. */
    data class REQUEST(val previousState: LoginDomainState) : LoginDomainState()

    /** Waiting for an external sign-in (browser / partner app) to come back. */
    data class REDIRECTING(val previousState: LoginDomainState) : LoginDomainState()
}
