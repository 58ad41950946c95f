package com.tordanor.android.base_core.domain

/** What the settings screens show about the device, the account and the subscription. */
data class SettingsDataDTO(
    val serialNumber: String? = null,
    val macAddress: String? = null,
    val deviceIdentifier: String? = null,
    val deviceModel: String? = null,
    val deviceExternalIP: String? = null,
    val deviceISP: String? = null,
    val timezone: String? = null,
    val apiVersion: String? = null,
    val expirationTime: String? = null,
    val accountNumber: String? = null,
    val packageName: String? = null,
    val devices: String? = null,
    val location: String? = null,
    val version: String? = null,
    val subscriberName: String? = null,
    val deviceFirmware: String? = null,
    val defaultProfileId: String? = null,
    val subscriberDefaultProfile: String? = null,
    val subscriberId: String? = null,
    val lastName: String? = null,
    val profileId: String? = null,
)
