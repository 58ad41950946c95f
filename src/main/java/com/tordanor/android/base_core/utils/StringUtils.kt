package com.tordanor.android.base_core.utils

import com.tordanor.android.base_core.domain.SystemProvider

/** The string with its first character upper-cased ("movie" gives "Movie"). */
fun String.capitalizeFirst(): String = replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }

/** The user agent of the app's HTTP requests: app, its version, the player version and the device. */
fun formUserAgent(systemProvider: SystemProvider, playerVersion: String): String =
    "${systemProvider.applicationName}/${systemProvider.appVersionName} (Linux; Android ${android.os.Build.VERSION.RELEASE}; " +
        "${systemProvider.manufacturer} ${systemProvider.deviceModel}) Player/$playerVersion"
