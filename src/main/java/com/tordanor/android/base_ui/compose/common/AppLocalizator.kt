package com.tordanor.android.base_ui.compose.common

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.runtime.staticCompositionLocalOf
import java.util.Locale

/**
 * Reads the app's strings in the interface language picked in the app, which may differ from the
 * device's. Without a language code it reads them in the device's language.
 */
class AppLocalizator(context: Context, languageCode: String? = null) {
    private val resources: Resources =
        if (languageCode.isNullOrEmpty()) {
            context.resources
        } else {
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(Locale(languageCode))
            context.createConfigurationContext(configuration).resources
        }

    fun translateStringRes(@StringRes id: Int, vararg args: Any?): String =
        if (args.isEmpty()) resources.getString(id) else resources.getString(id, *args)
}

val LocalAppLocalizator = staticCompositionLocalOf<AppLocalizator> {
    error("LocalAppLocalizator is not provided")
}
