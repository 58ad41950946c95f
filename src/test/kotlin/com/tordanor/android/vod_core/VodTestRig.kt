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
import androidx.compose.ui.semantics.getOrNull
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

/** Waits (up to 5 s) until [condition] holds; on the main thread its looper runs meanwhile (models collect there). */
suspend fun awaitTrue(condition: () -> Boolean) {
    withTimeout(5_000) {
        while (!condition()) {
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            delay(20)
        }
    }
}

private var waitingCalls = 0

/**
 * Compose's main dispatcher waits for a callback it posted (a task or a frame); a test before
 * that left it on the main looper when the looper was reset leaves it waiting for good. With the
 * looper idle and the dispatcher still waiting, it is set to post again. Then writes made off the
 * main thread (the models collect on IO) are sent to the compositions, as Compose's own test rule does.
 */
fun unstickUiDispatcher() {
    val main = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]
        as androidx.compose.ui.platform.AndroidUiDispatcher
    val fields = listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").map { name ->
        main.javaClass.getDeclaredField(name).apply { isAccessible = true }
    }
    // A looper kept busy (a loading wheel's frames) is never idle: waiting through many calls counts as stuck too.
    waitingCalls = if (fields.any { it.getBoolean(main) }) waitingCalls + 1 else 0
    if (waitingCalls > 0 && (org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle || waitingCalls > 40)) {
        waitingCalls = 0
        fields.forEach { it.setBoolean(main, false) }
        main.dispatch(kotlin.coroutines.EmptyCoroutineContext, Runnable {})
    }
    androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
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

    /** Runs the main looper until [condition] holds (up to 5 s). */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            unstickUiDispatcher()
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            // Layout runs from draw, which the test looper never does.
            root.measureAndLayoutForTest()
            if (runCatching(condition).getOrDefault(false)) return
            if (System.currentTimeMillis() > end) error("timed out; screen: ${texts()}")
            Thread.sleep(20)
        }
    }
}

/**
 * The app from its start (as ui_mobile/MobileMainFrameTest drives it; a TV box under the
 * "television" qualifier): the launcher activity, a login against the stand-in, then a route
 * opened through the frame's NavHost or its menu.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class AppFrame {
    val activity: com.tordanor.android.StartActivity =
        org.robolectric.Robolectric.buildActivity(com.tordanor.android.StartActivity::class.java).setup().get()

    init {
        await("login") { "Provider ID" in texts() }
    }

    private fun composeRoot(v: android.view.View): androidx.compose.ui.platform.ViewRootForTest? {
        if (v is androidx.compose.ui.platform.ViewRootForTest) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun androidx.compose.ui.semantics.SemanticsNode.all(): List<androidx.compose.ui.semantics.SemanticsNode> =
        listOf(this) + children.flatMap { it.all() }

    /** The activity's nodes and those of the dialogs shown over it. */
    private fun nodes(): List<androidx.compose.ui.semantics.SemanticsNode> =
        (listOf(activity.window.decorView) + org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView })
            .mapNotNull { composeRoot(it) }.flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }

    private fun androidx.compose.ui.semantics.SemanticsNode.text() =
        config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.joinToString { it.text }

    fun texts(): List<String> = nodes().mapNotNull { it.text() }

    /** Clicks the nearest clickable node holding [text] (or so described). */
    fun click(text: String) {
        val clickable = nodes().filter { it.text() == text || it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription)?.contains(text) == true }.firstNotNullOfOrNull { node ->
            generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick) != null }
        } ?: error("no clickable \"$text\" on screen: ${texts()}")
        clickable.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun type(index: Int, text: String) {
        nodes().filter { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.SetText) != null }[index]
            .config[androidx.compose.ui.semantics.SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Signs in through the login screen; done when home shows its bottom bar. */
    fun logIn(username: String = "demo", password: String = "demo1234"): AppFrame {
        type(0, "demo-isp")
        click("Submit")
        await("sign-in form") { nodes().count { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.SetText) != null } >= 2 }
        type(0, username)
        type(1, password)
        click("Submit")
        await("home") { "Home" in texts() }
        return this
    }

    /** Opens [route] through the frame's NavHost, found among the values its composition holds. */
    /** Opens the section [route] as a menu does: through the frame's model, which the NavHost follows. */
    fun open(route: String) {
        val graph = activity.appComponent as com.tordanor.android.di.`DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
        (graph.masterBrainProvider.get() as com.tordanor.android.base_core.domain.main_frame.MasterBrain).onAction(
            com.tordanor.android.base_core.domain.main_frame.BrainAction.NavigateAction(
                fromScreen = null, forceToScreen = null, toScreen = com.tordanor.android.base_core.domain.NavigationItems.valueOf(route), args = null,
            ),
        )
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    fun navController(): androidx.navigation.NavHostController {
        val view = generateSequence(composeRoot(activity.window.decorView) as android.view.View) { it.parent as? android.view.View }
            .first { it is androidx.compose.ui.platform.AbstractComposeView }
        fun Any.field(name: String): Any = generateSequence<Class<*>>(javaClass) { it.superclass }
            .firstNotNullOf { c -> c.declaredFields.firstOrNull { it.name == name } }.apply { isAccessible = true }.get(this)
        val table = view.field("composition").field("original").field("slotTable") as androidx.compose.runtime.tooling.CompositionData
        fun androidx.compose.runtime.tooling.CompositionGroup.find(): androidx.navigation.NavHostController? =
            data.firstNotNullOfOrNull { it as? androidx.navigation.NavHostController } ?: compositionGroups.firstNotNullOfOrNull { it.find() }
        return table.compositionGroups.firstNotNullOf { it.find() }
    }

    /** The activity's view model of [type], as the frame's routes take it. */
    fun <T : androidx.lifecycle.ViewModel> viewModel(type: Class<T>): T =
        androidx.lifecycle.ViewModelProvider(activity, object : androidx.lifecycle.ViewModelProvider.Factory {
            override fun <V : androidx.lifecycle.ViewModel> create(modelClass: Class<V>): V = error("not made yet")
        })[type]

    /** The path of the stream the app's engine player is on; null when it plays nothing. */
    fun playing(): String? = (activity.application as com.tordanor.android.ApplicationTordanor).provideMediaEngine().providePlayer()
        .exo2PlayerFlow.value?.currentMediaItem?.localConfiguration?.uri?.path

    fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!runCatching(condition).getOrDefault(false)) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; screen: ${texts()}" }
            unstickUiDispatcher()
            // Layout runs from draw, which the test looper never does.
            composeRoot(activity.window.decorView)?.measureAndLayoutForTest()
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
