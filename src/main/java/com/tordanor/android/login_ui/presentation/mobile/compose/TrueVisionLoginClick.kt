/*
 * Wraps a one-argument function reference as a no-argument click handler; each invoke calls it
 * with LoginAction.InitTrueVisionLoginAction.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.login.LoginAction

import kotlin.reflect.KFunction

class TrueVisionLoginClick(func: KFunction<*>) : () -> Unit {
    private val action = func
    override fun invoke() {
        (action as Function1<LoginAction, Unit>)(LoginAction.InitTrueVisionLoginAction)
    }
}
