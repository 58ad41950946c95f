/*
 * Kinds of network link a device can use; NONE means no connection.
 */
package com.tordanor.android.base_core.domain

enum class ConnectionType {
    WIFI,
    CELLULAR,
    ETHERNET,
    NONE,
}
