package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.login.data_source.LoginNetDataSource
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import com.tordanor.android.repository.settings.data_source.SettingsSharedPrefDataSource
import com.tordanor.android.settings_core.entity.SettingsModelValue
import com.tordanor.android.base_core.domain.CustomSubsSetting
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

/**
 * The preferences store as SettingsRepositoryImpl uses it, kept in memory until the app's
 * TordanorSharedPreferences is in the build: setX/saveX/changeX store a value under X,
 * getX/isX read it back; every call is recorded.
 */
class RecordingPrefs {
    val values: MutableMap<String, Any?> = Collections.synchronizedMap(HashMap())
    val calls: MutableList<String> = CopyOnWriteArrayList()

    private fun key(name: String) = listOf("set", "save", "change", "get", "is").first { name.startsWith(it) }.let { name.removePrefix(it) }

    val store: SharedPreferencesGet = Proxy.newProxyInstance(
        SharedPreferencesGet::class.java.classLoader, arrayOf(SharedPreferencesGet::class.java)
    ) { _, method, args ->
        val name = method.name
        calls += name
        when {
            name == "getStoredSettingsData" -> SettingsDataDTO(
                subscriberName = values["ChangedUsername"] as String?,
                defaultProfileId = values["DefaultProfileId"] as String?,
            )
            name == "clearLoginData" -> values.remove("ChangedUsername").let { null }
            name == "getCustomSubsSettings" -> CustomSubsSetting()
            args?.size == 1 && listOf("set", "save", "change").any { name.startsWith(it) } -> values.put(key(name), args[0]).let { null }
            args.isNullOrEmpty() && (name.startsWith("get") || name.startsWith("is")) -> values[key(name)] ?: zeroOf(method.returnType)
            else -> zeroOf(method.returnType)
        }
    } as SharedPreferencesGet
}

private fun zeroOf(type: Class<*>): Any? = when (type) {
    Boolean::class.javaPrimitiveType -> false
    Int::class.javaPrimitiveType -> 0
    Long::class.javaPrimitiveType -> 0L
    Float::class.javaPrimitiveType -> 0f
    else -> null
}

/** A system provider for tests: the device kind is set, every other member answers its type's zero. */
fun testSystemProvider(isTvBox: Boolean): SystemProvider =
    Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, method, _ ->
        when {
            method.name == "isDeviceTVBox" -> isTvBox
            method.name == "isPhoneDevice" -> !isTvBox
            // As the app's own provider: the build lets credentials be changed.
            method.name == "isChangePasswordEnable" -> true
            method.name == "getAvailableLanguages" -> listOf("en", "fr")
            method.returnType == Boolean::class.javaPrimitiveType -> false
            method.returnType == Int::class.javaPrimitiveType -> 0
            method.returnType == Long::class.javaPrimitiveType -> 0L
            method.returnType == String::class.java -> ""
            method.returnType == List::class.java -> emptyList<String>()
            else -> null
        }
    } as SystemProvider

/** The api of the last use case made, to look at its session from a test. */
var lastApi: ApiGetImpl? = null

/**
 * A use case on the app's SettingsRepositoryImpl (account API on the backend stand-in, [prefs] as
 * its store), signed in as [username], on a stb or a phone.
 */
suspend fun signedInUseCase(prefs: RecordingPrefs, username: String, password: String, isTvBox: Boolean): SettingsUseCase {
    val api = ApiGetImpl(BackendStandIn.baseUrl)
    lastApi = api
    api.connection.sessionToken = api.connection.call("POST", "auth/login", body = mapOf("username" to username, "password" to password))
        .data!!.asJsonObject.get("token").asString
    // What the login stores: the account's name and its active profile.
    prefs.values["ChangedUsername"] = username
    prefs.values["DefaultProfileId"] = api.connection.call("GET", "account").data!!.asJsonObject.get("activeProfileId").asString
    val systemProvider = testSystemProvider(isTvBox)
    AppConfigProvider.setup(AppConfig(systemProvider))
    val repository = SettingsRepositoryImpl(SettingsSharedPrefDataSource(prefs.store), LoginNetDataSource(api))
    return SettingsUseCase(repository, systemProvider, MasterBrain())
}

/** Sends [action] and waits for the first event that [match] accepts. */
suspend fun SettingsUseCase.actAndAwait(
    action: com.tordanor.android.base_core.domain.Action,
    match: (SettingsModelValue) -> Boolean,
): SettingsModelValue = coroutineScope {
    val waiting = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { eventFlow.first(match) } }
    onAction(action)
    waiting.await()
}

/** Waits until [condition] holds (for actions that only write the store). */
suspend fun awaitTrue(condition: () -> Boolean) {
    withTimeout(10_000) {
        while (!condition()) kotlinx.coroutines.delay(20)
    }
}
