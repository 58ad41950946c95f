package com.tordanor.android.tv_ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.di.`DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.tv.TvDao
import com.tordanor.android.data_db.db.tv.TvDbSourceImpl
import com.tordanor.android.repository.TVRepositoryImpl
import com.tordanor.android.repository.bundles.BundleNetSource
import com.tordanor.android.repository.bundles.BundleRepositoryImpl
import com.tordanor.android.repository.carousels.CarouselsNetSource
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.tv.data_source.TvNetDataSource
import com.tordanor.android.repository.tv.repository.LiveRepositoryImpl
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * The app's TV repository over the backend stand-in, signed in, its channels synced to the store
 * (the graph's own).
 */
fun signedInRepository(): TVRepositoryImpl {
    BackendStandIn.baseUrl
    val app = RuntimeEnvironment.getApplication() as ApplicationTordanor
    val graph = app.appComponent as `DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
    val api = graph.provideApiProvider.get() as ApiGetImpl
    val prefs = graph.provideSharedPreferencesProvider.get() as SharedPreferencesGet
    val repository = graph.provideAppRepositoryProvider.get() as TVRepositoryImpl
    runBlocking {
        api.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        repository.updateTvContent()
    }
    return repository
}

/** A screen composed in an activity, read and clicked through its semantics tree. */
class ScreenHost(content: @Composable (ComponentActivity) -> Unit) : AutoCloseable {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    val activity: ComponentActivity = controller.get()

    init {
        // Frames come with the clock, not at once: an endless animation (a player's buffering wheel)
        // would otherwise ask for frame after frame and the looper would never go idle.
        ShadowChoreographer.setPaused(true)
        // As the app's start does: the localizer over the whole face.
        activity.setContent { CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) { content(activity) } }
    }

    private fun root(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) root(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    /** The screen's nodes, then those of the dialogs shown over it (each in its own window). */
    private fun roots(): List<ViewRootForTest> = (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing && it.context.activity() === activity }.map { it.window!!.decorView })
        .mapNotNull { root(it) }

    private fun nodes(): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }

    fun texts(): List<String> = nodes().mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } }

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun idle() {
        Thread.sleep(20)
        // State written off the main thread reaches the composition, as Compose's own test rule makes sure.
        com.tordanor.android.vod_core.unstickUiDispatcher()
        // 100 ms of the clock, a frame at a time (see init).
        repeat(6) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)) }
        // Layout runs from draw, which the test looper never does.
        roots().forEach { it.measureAndLayoutForTest() }
    }

    /** Idles the main looper until the condition holds (up to 20 s). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; screen: ${texts()}" }
            idle()
        }
    }

    /** Ends the activity and lets its composition finish, so nothing of it is left pending for the next test. */
    override fun close() {
        controller.pause().stop().destroy()
        repeat(3) { idle() }
    }

    /** Types into the first text field shown (a dialog's included). */
    fun type(text: String) {
        nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /** Clicks the clickable node that holds this text. */
    fun click(text: String) {
        var node: SemanticsNode? = nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}

private fun Context.activity(): Activity? = generateSequence(this) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()
