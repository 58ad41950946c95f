package com.tordanor.android.login_ui.presentation.stb.compose

import com.tordanor.android.login_core.LoginUseCase

/** What the stb login screens ask of their view model beyond the shared login actions. */
sealed class LoginActionStb {
    /** Pick the app language from the login screen's language panel. */
    data class ChangeLanguage(val language: String) : LoginActionStb()

    /** Create a profile with this name at login and activate it. */
    data class CreateProfile(val name: String) : LoginActionStb()
}

/** Runs a login-screen action on the use case (the screens take it as a function reference). */
fun LoginUseCase.onLoginActionStb(action: LoginActionStb) {
    when (action) {
        is LoginActionStb.ChangeLanguage -> changeLanguage(action.language)
        is LoginActionStb.CreateProfile -> createProfile(action.name)
    }
}
