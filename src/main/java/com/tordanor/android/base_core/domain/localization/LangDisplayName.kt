package com.tordanor.android.base_core.domain.localization

import java.util.Locale

/** The language's name in that language itself ("Español" for es). */
fun getLangDisplayName(locale: Locale): String = locale.getDisplayLanguage(locale)
