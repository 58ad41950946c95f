/*
 * Tests the error screen two ways: the stb screen alone over an ErrorUseCase whose network check
 * reads a local flag, and the whole phone app from start, login and home. Both find the Compose
 * root inside the activity's views and read or click semantics nodes by test tag or text, not
 * through a compose test rule. Retry sends BackAction (or, in the app, returns to the previous
 * screen) while online and shows "No connection" while offline; Exit calls the route's callback or
 * finishes the activity. The error reaches the screen as a brain event sent before it is composed,
 * or as a brain action sent after home is shown.
 */
package com.tordanor.android.error_feature

import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.NetworkCapabilities
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.text.AnnotatedString
import com.tordanor.android.StartActivity
import com.tordanor.android.di.`DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
import com.tordanor.android.repository.BackendStandIn
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.ViewRootForTest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.tordanor.android.analytics.AnalyticsTestSupport
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.error_core.ErrorUseCase
import com.tordanor.android.error_core.entity.ErrorAction
import com.tordanor.android.error_feature.presentation.stb.StbErrorScreen
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stb error screen shows the use case's error; Retry goes back when online, Exit runs the route's callback. */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalComposeUiApi::class)
class StbErrorScreenTest {
    /**
     * Read by the network-availability lambda at every check, so setting it to false makes the
     * next Retry count as offline.
     */
    private var online = true
    private val brain = MasterBrain()

    /**
     * Depth-first search of the view tree for the first ViewRootForTest, which is the Compose
     * view; null if none.
     */
    private fun findComposeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findComposeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * Flattens the semantics tree in pre-order: the node, then each child's subtree.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    private fun nodes(root: ViewRootForTest) = root.semanticsOwner.unmergedRootSemanticsNode.all()
    /**
     * Returns the first node whose test tag matches, or null when no node has that tag.
     */
    private fun node(root: ViewRootForTest, tag: String) = nodes(root).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
    /**
     * A node's text fragments are joined with ", "; null when the tag or the text is absent.
     */
    private fun text(root: ViewRootForTest, tag: String) = node(root, tag)?.config?.get(SemanticsProperties.Text)?.joinToString { it.text }
    /**
     * Five rounds of 20 ms real sleep plus 100 ms of main-looper time, so work on
     * Dispatchers.Default and posted UI work both get to run.
     */
    private fun idle() = repeat(5) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    /**
     * Runs the node's semantics click action; throws if the tag is missing or the node has no
     * click action.
     */
    private fun click(root: ViewRootForTest, tag: String) = node(root, tag)!!.config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun showsTheErrorAndRunsRetryAndExit() {
        val useCase = ErrorUseCase(brain, AnalyticsTestSupport.systemProvider(mapOf("isNetworkAvailable" to { online })))
        val brainActions = CopyOnWriteArrayList<BrainAction>()
        // The collector runs on Dispatchers.Default, so actions are added from another thread
        // while the test reads the list, hence CopyOnWriteArrayList.
        CoroutineScope(Dispatchers.Default).launch { brain.actionFlow.collect { brainActions.add(it) } }
        var exits = 0
        // The main frame opens the screen with the failed request as the navigation argument.
        runBlocking { brain.sendEvent(BrainEvent.PreNavigationSetupEvent(ErrorAction.ShowErrorAction(DataResult.error(message = "Service down", code = 503)))) }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // As the stb routes do: the view model from the entry's store, observing the screen's lifecycle.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = StbErrorViewModel(useCase) as T
        }
        activity.setContent {
            val viewModel = ViewModelProvider(activity.viewModelStore, factory)[StbErrorViewModel::class.java]
            LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
            StbErrorScreen(viewModel, onExit = { exits++ })
        }
        // The root is looked up only after idling, once setContent has put the Compose view in
        // place.
        idle()
        val root = findComposeRoot(activity.window.decorView) ?: error("no compose view")

        assertEquals("Something went wrong", text(root, "error_title"))
        // The message and code are joined on two lines: "Service down" then "Error code: 503".
        assertEquals("Service down\nError code: 503", text(root, "error_text"))

        // While online, Retry asks the brain to go back.
        click(root, "error_retry")
        idle()
        assertTrue(brainActions.contains(BrainAction.BackAction))

        online = false
        // Offline, Retry stays on the screen and the title turns to "No connection".
        click(root, "error_retry")
        idle()
        assertEquals("No connection", text(root, "error_title"))

        click(root, "error_exit")
        // Exit calls the route's onExit exactly once.
        assertEquals(1, exits)
    }

    /** From the phone's start: after a login a feature's failed request opens the frame's ERROR route; Retry returns, Exit leaves the app. */
    @Test
    fun phoneFrameShowsAFeaturesErrorAndExits() {
        // Reading baseUrl initializes BackendStandIn before the activity starts.
        BackendStandIn.baseUrl
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        fun root() = findComposeRoot(activity.window.decorView)!!
        fun texts() = nodes(root()).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } }
        // Polls the condition for up to 10 s, each round unsticking the UI dispatcher, laying out,
        // and idling the main looper 50 ms; on timeout the message lists the screen's texts.
        fun await(what: String, condition: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 10_000
            while (!condition()) {
                check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; screen: ${texts()}" }
                com.tordanor.android.vod_core.unstickUiDispatcher()
                root().measureAndLayoutForTest()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(20)
            }
        }
        // Index counts only editable nodes, in tree order, so 0 and 1 are the first and second
        // text fields on screen.
        fun type(index: Int, text: String) = nodes(root()).filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        // Walks from the node showing the text up through its parents to the first one with a
        // click action, since the text node itself may not be clickable.
        fun clickText(text: String) = generateSequence(nodes(root()).first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        await("login") { "Provider ID" in texts() }
        // The first form takes the provider id, the second the user name and password.
        type(0, "demo-isp"); clickText("Submit")
        await("sign-in form") { "Password" in texts() }
        type(0, "demo"); type(1, "demo1234"); clickText("Submit")
        await("home") { "Home" in texts() && "Password" !in texts() }

        // A feature's request fails: it tells the master brain, as the use cases do.
        val graph = activity.appComponent as `DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
        (graph.masterBrainProvider.get() as MasterBrain).onAction(BrainAction.ErrorAction(DataResult.error(message = "Service down", code = 503)))
        await("error screen") { text(root(), "error_text") == "Service down\nError code: 503" }
        assertEquals("Something went wrong", text(root(), "error_title"))
        // Retry (the network is up) closes the error: the frame shows the screen it was on.
        online()
        click(root(), "error_retry")
        // Back on home, no node has the error_title tag any more.
        await("home again") { "Home" in texts() && text(root(), "error_title") == null }
        (graph.masterBrainProvider.get() as MasterBrain).onAction(BrainAction.ErrorAction(DataResult.error(message = "Service down", code = 503)))
        await("error screen again") { text(root(), "error_title") != null }

        click(root(), "error_exit")
        // In the full app, Exit finishes the activity.
        assertTrue(activity.isFinishing)
    }

    /** Robolectric's network has no capabilities: give it the internet, as a connected device has. */
    private fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // A capabilities object with NET_CAPABILITY_INTERNET is set on the active network, which
        // is what the app's network check looks for.
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }
}
