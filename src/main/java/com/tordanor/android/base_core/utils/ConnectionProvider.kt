package com.tordanor.android.base_core.utils

import com.tordanor.android.base_core.domain.ConnectionType

/** Tells which kind of network the device is on. */
interface ConnectionProvider {
    fun currentConnectionType(): ConnectionType
    fun isNetworkEnableForType(type: ConnectionType): Boolean = currentConnectionType() == type
}
