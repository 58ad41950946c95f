/*
 * Reports which kind of network the device is on now, read from the transports of the active
 * network's capabilities.
 */
package com.tordanor.android

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tordanor.android.base_core.domain.ConnectionType
import com.tordanor.android.base_core.utils.ConnectionProvider

/** The network the device is on now, from the connectivity service. */
class ConnectionProviderImpl(private val context: Context) : ConnectionProvider {
    override fun currentConnectionType(): ConnectionType {
        // A missing connectivity service, no active network or no capabilities for it each give
        // NONE.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return ConnectionType.NONE
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return ConnectionType.NONE
        // The order sets priority when a network has several transports: ethernet, then Wi-Fi,
        // then cellular; any other transport gives NONE.
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR
            else -> ConnectionType.NONE
        }
    }
}
