package com.tordanor.android.analytics

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.repository.gateways.net.BackendConnection
import java.io.IOException

/**
 * The statistics server: each call posts one statistics row (the text of an
 * `INSERT INTO stat.info_v1_7 ...` statement) with the signed-in session's token.
 */
class StatisticsApi(baseUrl: String) {
    private val connection = BackendConnection(baseUrl)

    /** True when the server stored the row; a network failure is not thrown at the collector. */
    suspend fun sendEvent(query: String): Boolean = try {
        connection.sessionToken = AppConfigProvider.getConfig().authData.sessionToken
        connection.call("POST", "statistics", body = mapOf("query" to query)).isOk
    } catch (e: IOException) {
        e.printStackTrace()
        false
    }
}
