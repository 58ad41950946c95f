/*
 * Serializable record of one device: serial, MAC, a nullable on-screen flag defaulting to false,
 * and optional remote-logs URL.
 */
package com.tordanor.android.base_core.qa

import kotlinx.serialization.Serializable

@Serializable
data class QADiagnosticDevice(
    val SN: String,
    val MAC: String,
    var OnScreen: Boolean? = false,
    var remoteLogsUrl: String? = null,
)
