/*
 * Holds the login flow's mutable state: the current LoginDomainState, starting at BEGIN, along
 * with flags and identifiers. changeStateToRequest wraps the current state in a REQUEST, which
 * builds a chain that the two previous-state lookups then unwind.
 */
package com.tordanor.android.login_core

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.login.LoginDomainState

class LoginModel {
    /**
     * Only code inside this module can write it; other callers can only read it.
     */
    var loginDomainState: LoginDomainState
        internal set

    var backToAfterGuestSign: NavigationItems

    var lastQrIdentifier: String? = null

    /**
     * Returns a REQUEST's non-null previousState, else a REDIRECTING's previousState (which may be
     * null), else the current state itself. A REQUEST whose previousState is null is returned
     * unchanged.
     */
    internal fun getPreviousLoginDomainState(): LoginDomainState? {
        val requestState = loginDomainState as? LoginDomainState.REQUEST
        if (requestState != null && requestState.previousState != null) {
            return requestState.previousState
        }
        val reirectState = loginDomainState as? LoginDomainState.REDIRECTING
        return if (reirectState != null) {
            reirectState.previousState
        } else loginDomainState
    }

    // Skips one nested REQUEST/REDIRECTING wrapper to reach the state before it
    internal fun getInnerPreviousLoginDomainState(previousLoginDomainState: LoginDomainState): LoginDomainState? {
        return if (previousLoginDomainState is LoginDomainState.REQUEST) {
            if (previousLoginDomainState.previousState is LoginDomainState.REDIRECTING) previousLoginDomainState.previousState.previousState else previousLoginDomainState.previousState
        } else if (previousLoginDomainState is LoginDomainState.REDIRECTING) {
            if (previousLoginDomainState.previousState is LoginDomainState.REQUEST) previousLoginDomainState.previousState.previousState else previousLoginDomainState.previousState
        } else {
            // For any other kind of argument, the argument is ignored and the lookup falls back to
            // the model's current state.
            getPreviousLoginDomainState()
        }
    }

    internal fun changeStateToRequest(): LoginDomainState.REQUEST {
        // For example, BEGIN becomes REQUEST(BEGIN), and getPreviousLoginDomainState then yields
        // BEGIN.
        return LoginDomainState.REQUEST(loginDomainState).also { loginDomainState = it }
    }

    var isAfterLanguageChanged = false
    var isReLogin = false
    var isThemeSelected = false

    val logKeySerialWarning: String = "SerialWarning"

    init {
        loginDomainState = LoginDomainState.BEGIN
        backToAfterGuestSign = NavigationItems.HOME
    }

    val deviceTypeStb = "stb"
    val deviceTypeMobile = "android"

}
