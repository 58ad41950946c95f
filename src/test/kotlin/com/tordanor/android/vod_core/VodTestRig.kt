package com.tordanor.android.vod_core

import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.vod.VodDao
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.repository.bundles.BundleNetSource
import com.tordanor.android.repository.bundles.BundleRepositoryImpl
import com.tordanor.android.repository.carousels.CarouselsNetSource
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.live_events.LiveEventNetSource
import com.tordanor.android.repository.live_events.LiveEventRepositoryImpl
import com.tordanor.android.repository.vod.data_source.VodNetDataSource
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import java.lang.reflect.Proxy
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import org.robolectric.RuntimeEnvironment

/** The data layer's repositories, signed in to the stand-in as [username]. */
class StandIn(val vod: VodRepositoryImpl, val liveEvents: LiveEventRepositoryImpl)

suspend fun standIn(username: String = "demo", password: String = "demo1234"): StandIn {
    val api = ApiGetImpl(BackendStandIn.baseUrl)
    api.login(username, password, "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
    val prefs = mutableMapOf<String, Any?>().let { store ->
        Proxy.newProxyInstance(SharedPreferencesGet::class.java.classLoader, arrayOf(SharedPreferencesGet::class.java)) { _, m, args ->
            val key = m.name.replaceFirst(Regex("^(save|set|get|is)"), "")
            when {
                m.name.startsWith("save") || m.name.startsWith("set") -> { store[key] = args?.firstOrNull(); Unit }
                m.returnType == java.lang.Long.TYPE -> store[key] ?: 0L
                m.returnType == java.lang.Boolean.TYPE -> store[key] ?: false
                else -> store[key]
            }
        } as SharedPreferencesGet
    }
    val bundles = BundleRepositoryImpl(BundleNetSource(api))
    val db = TordanorDatabase(RuntimeEnvironment.getApplication(), null)
    val vod = VodRepositoryImpl(VodNetDataSource(api), VodDbSourceImpl(VodDao(db)), prefs, CarouselsRepositoryImpl(CarouselsNetSource(api), prefs), bundles)
    return StandIn(vod, LiveEventRepositoryImpl(LiveEventNetSource(api), bundles))
}

/** Waits (up to 5 s) until [condition] holds. */
suspend fun awaitTrue(condition: () -> Boolean) {
    withTimeout(5_000) { while (!condition()) delay(20) }
}
