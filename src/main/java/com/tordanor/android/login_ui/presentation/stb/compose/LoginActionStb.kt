package com.tordanor.android.login_ui.presentation.stb.compose

/** What the stb login screens ask of their view model beyond the shared login actions. */
sealed class LoginActionStb {
    /** Pick the app language from the login screen's language panel. */
    data class ChangeLanguage(val language: String) : LoginActionStb()

    /** Create a profile with this name at login and activate it. */
    data class CreateProfile(val name: String) : LoginActionStb()
}
