package com.tordanor.android.base_core.domain.push

/** The device's push-messaging token, registered with the back end for this device. */
data class PushToken(
    val token: String,
    val deviceId: String? = null,
    val platform: String = "android",
)
