package com.tordanor.android.base_core.domain.login.entity

/** The device identity sent with a login: MAC and serial, and how each was obtained. */
data class LoginGetFromSystemDTO(
    val macAddress: String,
    val serialNumber: String,
    val macAddressType: String,
    val serialNumberType: String,
    val versionSerialNumberType: String,
)
