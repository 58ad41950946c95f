package com.tordanor.android.settings_ui.presentation

import android.os.Looper
import android.view.Choreographer
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.DefaultLifecycleObserver
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A settings screen in an activity, as the routes show it (the view model observes the screen's
 * lifecycle), read and clicked through its semantics tree.
 */
class SettingsScreenRig(viewModel: DefaultLifecycleObserver, content: @Composable () -> Unit) {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    val activity: ComponentActivity = controller.get()

    /**
     * Ends the screen and runs what it left queued, so the next test's frames are not held up by
     * a frame this one scheduled.
     */
    fun close() {
        controller.pause().stop().destroy()
        val looper = shadowOf(Looper.getMainLooper())
        repeat(20) {
            Snapshot.sendApplyNotifications()
            looper.idleFor(Duration.ofMillis(200))
            if (looper.lastScheduledTaskTime <= Duration.ZERO || looper.isIdle && looper.nextScheduledTaskTime <= Duration.ZERO) return
        }
    }

    init {
        unstickComposeDispatcher()
        activity.lifecycle.addObserver(viewModel)
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) { content() }
        }
        idle()
    }

    private fun root(v: View = activity.window.decorView): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) root(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    // The screen and, while one is up, its dialog (a window of its own).
    private fun nodes() = (listOfNotNull(root(), ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { root(it) }))
        .flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    // The view models write their state from background threads: apply those writes, as a compose
    // test rule does, before the frame runs.
    // Layout runs from draw, which the test looper never does: each step lays the screen out itself.
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun idle() = repeat(5) {
        Thread.sleep(20)
        com.tordanor.android.vod_core.unstickUiDispatcher()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        root()?.measureAndLayoutForTest()
    }

    /** Waits until some node shows [text]. */
    fun waitFor(text: String) {
        val deadline = System.currentTimeMillis() + 10_000
        while (nodes().none { it.text() == text }) {
            check(System.currentTimeMillis() < deadline) { "no \"$text\" in ${nodes().mapNotNull { it.text() }}" }
            idle()
        }
    }

    fun shows(text: String) = nodes().any { it.text() == text }

    /** Waits for [text], then clicks the innermost clickable that holds it (and every one of [also]). */
    fun click(text: String, vararg also: String) {
        waitFor(text)
        nodes().filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && (listOf(text) + also).all { t -> n.all().any { it.text() == t } } }
            .minBy { it.all().size }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Flips the screen's first switch. */
    fun toggle() {
        nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The remote's Back key, as the focused screen gets it. */
    fun backKey() {
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { activity.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        idle()
    }

    /** Types [value] into the text field labelled [label] (without one: the only text field). */
    fun type(label: String?, value: String) {
        label?.let { waitFor(it) } ?: until { nodes().any { it.config.getOrNull(SemanticsActions.SetText) != null } }
        nodes().filter { n -> n.config.getOrNull(SemanticsActions.SetText) != null && (label == null || n.all().any { it.text() == label }) }
            .minBy { it.all().size }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Waits until [condition] holds, idling the screen meanwhile. */
    fun until(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not met" }
            idle()
        }
    }

    companion object {
        /**
         * Robolectric drops the main looper's queue between tests. When a test ends while the
         * Compose UI dispatcher has a dispatch posted (a view model wrote its state from another
         * thread), that dispatch never runs and the dispatcher waits for it for good: no later
         * screen in this JVM recomposes. Running its callback once clears that.
         */
        fun unstickComposeDispatcher() {
            val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(main)
            (callback as Choreographer.FrameCallback).doFrame(System.nanoTime())
        }
    }
}
