package com.tordanor.android.ui_stb

import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.NetworkCapabilities
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.StartActivity
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.vod_core.AppFrame
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.NotificationEngine
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.NotificationType
import com.tordanor.android.base_ui.bundles.stb.StbBundleViewModel
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel
import com.tordanor.android.base_ui.partners.stb.StbPartnersProductViewModel
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.di.`DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
import com.tordanor.android.di.`DaggerApplicationComponentImpl$StbMainFrameSubComponentImpl`
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.ui_stb.mainframe.compose.rootGraph
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** The stb main frame, from the launcher activity on a TV box, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
@OptIn(ExperimentalComposeUiApi::class)
class StbMainFrameTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            BackendStandIn.baseUrl
        }
    }

    @Test
    fun startShowsTheLoginAndALoginOpensHome() {
        val activity = start()
        await("login") { "Provider ID" in texts(activity) }
        assertFalse("no menu on the login: ${texts(activity)}", "Home" in texts(activity))

        setText(activity, 0, "demo-isp")
        click(activity, "Submit")
        await("sign-in form") { "Password" in texts(activity) }
        setText(activity, 0, "demo")
        setText(activity, 1, "demo1234")
        click(activity, "Submit")

        // Home (route 9) replaces the login, with the menu beside it.
        await("home") { texts(activity).let { "Home" in it && "Sign in" !in it } }
        assertFalse("Provider ID" in texts(activity))
        // The session's channel sync fills the home rows.
        await("home rows") { "World News" in texts(activity) }
        // The banners: an external one opens its link in the browser; an internal one opens its movie.
        await("banners") { "Partner offers" in texts(activity) }
        click(activity, "Partner offers")
        assertEquals("https://example.com/offers", shadowOf(activity).nextStartedActivity.dataString)
        click(activity, "Premiere Night")
        await("the banner's movie") { "How to watch" in texts(activity) }
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        await("home again") { "World News" in texts(activity) }
        // A product in the partners row (the last) opens its details in the partner section.
        await("partner row") {
            nodes(activity.window.decorView).first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
                .config[SemanticsActions.ScrollToIndex].action!!.invoke(5)
            "Fitness Plus" in texts(activity)
        }
        click(activity, "Fitness Plus")
        // (Bought or not: another test may have bought it on the stand-in.)
        await("partner details") { texts(activity).let { ("How to watch" in it || "Go to app" in it) && "World News" !in it } }
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        await("home again") { "World News" in texts(activity) }
        // A feature's failed request opens the error route with that error; Retry goes back home.
        online()
        val brain = (activity.appComponent as `DaggerApplicationComponentImpl$ApplicationComponentImplImpl`).masterBrainProvider.get() as MasterBrain
        brain.onAction(BrainAction.ErrorAction(DataResult.error(message = "Service down", code = 503)))
        await("error screen") { "Service down\nError code: 503" in texts(activity) }
        click(activity, "Retry")
        await("home again") { "World News" in texts(activity) && "Service down\nError code: 503" !in texts(activity) }
        // The menu has the sections that the server enabled with the login and the provider allows.
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("Movies", "TV shows", "Live events", "Partners")))
        click(activity, "Movies")
        await("movie rows") { texts(activity).containsAll(listOf("Drama", "Comedy")) }
        // Back in a section opened from the menu returns home; Back on home asks to leave the app.
        val back = { for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK)) }
        back()
        await("home by Back") { "World News" in texts(activity) }
        back()
        await("exit question") { ShadowDialog.getLatestDialog()?.let { "Do you want to exit the app?" in texts(it.window!!.decorView) } == true }
        click(ShadowDialog.getLatestDialog().window!!.decorView, "No")
        // The menu reaches the guide, catch-up and settings routes.
        click(activity, "Guide")
        await("guide programmes") { texts(activity).any { "Morning Report" in it } }
        click(activity, "Catch-up")
        await("catch-up categories") { "News" in texts(activity) }
        click(activity, "Settings")
        await("settings menu") { "Profiles" in texts(activity) }
        // Back on the settings menu (its first item focused) leaves it for home.
        back()
        await("home from settings") { "World News" in texts(activity) }
        // So does Back on the partners' grid, once: the exit question stays closed.
        click(activity, "Partners")
        // (The grid's cards have no text: the menu's items and five cards can be clicked.)
        await("partners grid") { "World News" !in texts(activity) && nodes(activity.window.decorView).count { it.config.getOrNull(SemanticsActions.OnClick) != null } > 12 }
        repeat(5) { idle() }
        // Right, into the grid: Back from a card.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_DPAD_RIGHT))
        repeat(5) { idle() }
        back()
        await("home from partners") { "World News" in texts(activity) }
        repeat(5) { idle() }
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && "Do you want to exit the app?" in texts(it.window!!.decorView) })
    }

    /** The sign-in form offers sign-up only where the provider allows registration. */
    @Test
    fun signUpIsOfferedOnlyWhereTheProviderAllowsRegistration() {
        val activity = start()
        await("login") { "Provider ID" in texts(activity) }
        setText(activity, 0, "closed-isp")
        click(activity, "Submit")
        await("sign-in form") { "Password" in texts(activity) }
        assertFalse("Sign up" in texts(activity))
        activity.onBackPressedDispatcher.onBackPressed()
        await("provider step") { "Provider ID" in texts(activity) }
        setText(activity, 0, "demo-isp")
        click(activity, "Submit")
        await("sign-up offered") { "Sign up" in texts(activity) }
    }

    /** With the auto-play setting on, a login opens the TV on the channel watched last. */
    @Test
    fun autoPlayOpensTheLastChannelAfterTheLogin() {
        TordanorSharedPreferences(RuntimeEnvironment.getApplication()).apply { setIsAutoPlayLastChannelActive(true); saveLatestTVChannel(102) }
        // (Frames with the clock: the player's loader asks for frame after frame.)
        ShadowChoreographer.setPaused(true)
        val frame = AppFrame().logIn()
        frame.await("the last channel playing") { frame.playing() == "/media/channel/102.wav" }
        frame.await("the TV screen") { "2. Business Now" in frame.texts() }
    }

    @Test
    fun routeDispatcherPicksEachIdsScreen() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val graph = (RuntimeEnvironment.getApplication() as ApplicationTordanor).appComponent as `DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
        val factory = `DaggerApplicationComponentImpl$StbMainFrameSubComponentImpl`(graph).`bindViewModelFactory$base_ui_releaseProvider`.get() as ViewModelProvider.Factory
        lateinit var nav: NavHostController
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) {
                nav = rememberNavController()
                // A blank first page: the root route's waiting wheel is the frame's, shown until its first screen.
                NavHost(nav, startDestination = "blank") {
                    composable("blank") {}
                    rootGraph(factory)
                }
            }
        }
        idle()
        // The root graph's route names (the merged route table) with the screen each id builds.
        val expected = linkedMapOf(
            "EPG" to StbEpgViewModel::class.java, "CATCH_UP" to StbCatchupViewModel::class.java,
            "MY_LIST_MAIN" to StbMyListViewModel::class.java, "BUNDLE_LIST" to StbBundleViewModel::class.java,
            "GLOBAL_SEARCH" to StbGlobalSearchViewModel::class.java, "TV_MAIN_SCREEN" to StbTvViewModel::class.java,
            "MOVIE_MAIN" to StbMoviesViewModel::class.java, "TV_SHOW" to StbTvShowViewModel::class.java,
            "PARTNER_PRODUCT" to StbPartnersProductViewModel::class.java, "HOME" to StbMainViewModel::class.java,
            "SETTINGS" to StbSettingsViewModel::class.java, "LIVE_EVENTS_MAIN" to StbLiveEventsViewModel::class.java,
        )
        for ((route, type) in expected) {
            nav.navigate(route)
            val entry = nav.currentBackStackEntry!!
            val models = { entry.viewModelStore.keys().map { it.substringAfter(':') }.filter { it.startsWith("com.tordanor") } }
            pump { models().isNotEmpty() }
            assertEquals(route, entry.destination.route)
            assertEquals(route, listOf(type.canonicalName), models())
        }
    }

    @Test
    fun backOnTheLoginAsksToExitNoStaysYesLeaves() {
        val activity = start()
        await("login") { "Provider ID" in texts(activity) }

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val question = ShadowDialog.getLatestDialog()
        assertTrue(question.isShowing)
        assertTrue("Do you want to exit the app?" in texts(question.window!!.decorView))
        click(question.window!!.decorView, "No")
        idle()
        assertFalse(question.isShowing)
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val again = ShadowDialog.getLatestDialog()
        click(again.window!!.decorView, "Yes")
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNotificationShowsAsAToastThenGoesAway() {
        val activity = start()
        await("login") { "Provider ID" in texts(activity) }

        NotificationEngine.notify(NotificationType.PROFILE_ADDED)
        idle()
        assertTrue("toast: ${texts(activity)}", "Profile added" in texts(activity))
        // Hidden again two seconds later (the wait runs on the coroutines' clock).
        val shownAt = System.currentTimeMillis()
        await("toast gone") { "Profile added" !in texts(activity) }
        assertTrue(System.currentTimeMillis() - shownAt >= 1500)
    }

    private var lastActivity: ComponentActivity? = null

    private fun start(): StartActivity {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        lastActivity = activity
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Runs main-thread tasks one at a time until [done] (up to 5 s): a screen's endless loading
     * wheel (no session here) never lets the looper go idle, and work off the main thread posts more.
     */
    private fun pump(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(5) else shadowOf(Looper.getMainLooper()).runOneTask()
        }
    }

    /** Waits for work off the main thread (the backend requests), letting the main looper run. */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; screen: ${lastActivity?.let { texts(it) }}")
            Thread.sleep(20)
            com.tordanor.android.vod_core.unstickUiDispatcher()
            // Layout runs from draw, which the test looper never does: as Compose's own test rule does.
            lastActivity?.let { composeRoot(it.window.decorView)?.measureAndLayoutForTest() }
            idle()
        }
    }

    private fun texts(activity: ComponentActivity) = texts(activity.window.decorView)

    private fun texts(v: View): List<String> = nodes(v).mapNotNull { it.text() }

    private fun nodes(v: View): List<SemanticsNode> = composeRoot(v)?.semanticsOwner?.unmergedRootSemanticsNode?.all() ?: emptyList()

    private fun setText(activity: ComponentActivity, index: Int, text: String) {
        val fields = nodes(activity.window.decorView).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    private fun click(activity: ComponentActivity, text: String) = click(activity.window.decorView, text)

    private fun click(v: View, text: String) {
        val node = nodes(v).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.all().any { n -> n.text() == text } }
            .minByOrNull { it.all().size } ?: throw AssertionError("no button $text in ${texts(v)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun composeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    /** Robolectric's network has no capabilities: give it the internet, as a connected device has. */
    private fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }
}
