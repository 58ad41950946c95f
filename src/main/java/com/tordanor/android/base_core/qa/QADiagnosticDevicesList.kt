/*
 * Wraps a list of device records, which serialization reads and writes under the name "devices"
 * instead of "list".
 */
package com.tordanor.android.base_core.qa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QADiagnosticDevicesList(
    @SerialName("devices")
    val list: List<QADiagnosticDevice>,
)
