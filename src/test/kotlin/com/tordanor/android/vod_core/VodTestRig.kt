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

/** Reads and clicks a composed activity's screen through its merged semantics tree. */
class ComposeProbe(private val activity: android.app.Activity) {
    private fun find(v: android.view.View): androidx.compose.ui.platform.ViewRootForTest? {
        if (v is androidx.compose.ui.platform.ViewRootForTest) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }

    val root get() = find(activity.window.decorView) ?: error("no compose view")

    private fun nodes(): List<androidx.compose.ui.semantics.SemanticsNode> {
        fun all(n: androidx.compose.ui.semantics.SemanticsNode): List<androidx.compose.ui.semantics.SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all(root.semanticsOwner.rootSemanticsNode)
    }

    private fun androidx.compose.ui.semantics.SemanticsNode.texts() =
        config.getOrElseNullable(androidx.compose.ui.semantics.SemanticsProperties.Text) { null }?.map { it.text } ?: emptyList()

    /** Every text on screen. */
    fun texts(): List<String> = nodes().flatMap { it.texts() }

    /** Clicks the clickable node showing [text]. */
    fun click(text: String) {
        val node = nodes().first { n -> n.texts().any { it == text } && n.config.contains(androidx.compose.ui.semantics.SemanticsActions.OnClick) }
        node.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Compose's main dispatcher waits for a callback it posted; a test before that left it on the
     * main looper when the looper was reset leaves it waiting for good. With the looper idle and
     * the dispatcher still waiting, it is set to post again.
     */
    private fun unstickUiDispatcher() {
        val main = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]
            as androidx.compose.ui.platform.AndroidUiDispatcher
        val fields = listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").map { name ->
            main.javaClass.getDeclaredField(name).apply { isAccessible = true }
        }
        if (fields[0].getBoolean(main) && org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle) {
            fields.forEach { it.setBoolean(main, false) }
            main.dispatch(kotlin.coroutines.EmptyCoroutineContext, Runnable {})
        }
    }

    /** Runs the main looper until [condition] holds (up to 5 s). */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            unstickUiDispatcher()
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            if (runCatching(condition).getOrDefault(false)) return
            if (System.currentTimeMillis() > end) error("timed out; screen: ${texts()}")
            Thread.sleep(20)
        }
    }
}
