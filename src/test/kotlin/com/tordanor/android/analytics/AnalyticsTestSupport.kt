package com.tordanor.android.analytics

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.AuthData
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.repository.gateways.net.BackendConnection
import java.lang.reflect.Proxy
import java.net.URL
import kotlinx.coroutines.runBlocking

/** A signed-in app config against the backend stand-in, and reads of what the stand-in recorded. */
object AnalyticsTestSupport {
    /** A device whose listed members answer the given values (a function is asked each time); others answer false, 0 or null. */
    fun systemProvider(values: Map<String, Any?>): SystemProvider =
        Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, method, _ ->
            values[method.name]?.let { if (it is Function0<*>) it() else it } ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                String::class.java -> if (method.name == "toString") "SystemProvider" else ""
                else -> null
            }
        } as SystemProvider

    /** Logs "demo" in on the stand-in and sets up the app config with its token. */
    fun signIn(): AppConfig = runBlocking {
        val reply = BackendConnection(BackendStandIn.baseUrl)
            .call("POST", "auth/login", body = mapOf("username" to "demo", "password" to "demo1234"))
        val data = reply.data!!.asJsonObject
        val config = AppConfig(systemProvider(mapOf("getSerial" to "SN-1", "getDeviceModel" to "Box 4", "getAppVersion" to "3.12")))
        config.authData = AuthData(
            accountId = data.getAsJsonObject("account").get("subscriberId").asString,
            profileId = data.getAsJsonArray("profiles")[0].asJsonObject.get("id").asString,
            sessionToken = data.get("token").asString,
        )
        AppConfigProvider.setup(config)
        config
    }

    /** The statistics rows the stand-in stored, oldest first. */
    fun storedRows(): List<String> =
        JsonParser.parseString(URL(BackendStandIn.baseUrl + "test/statistics").readText()).asJsonObject
            .getAsJsonArray("data").map { (it as JsonObject).getAsJsonObject("body").get("query")?.asString.orEmpty() }

    /** Waits up to 10 s for the condition the engine's queue should reach. */
    fun <T> awaitValue(what: String, read: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            read()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(50)
        }
    }
}
