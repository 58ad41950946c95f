package com.tordanor.android.ui_mobile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.moengage.core.internal.SdkInstanceManager
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.StartActivity
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.isTopBarEnable
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgViewModel
import com.tordanor.android.base_core.domain.main_frame.MainFrameStateConfig
import com.tordanor.android.repository.BackendStandIn
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import com.tordanor.media_ui.compose.mobile.MobilePipActivity
import com.tordanor.media_ui.players.exo_media3.PlayerModel
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/** The phone's main frame from the app's start: login, home with its bars, section change, exit popup. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@OptIn(ExperimentalComposeUiApi::class)
class MobileMainFrameTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            BackendStandIn.baseUrl
        }
    }

    private lateinit var activity: StartActivity
    private lateinit var controller: org.robolectric.android.controller.ActivityController<StartActivity>

    /** The activity's view model of [type], as the frame's routes take it. */
    private fun <T : ViewModel> viewModel(type: Class<T>): T = ViewModelProvider(activity, object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(modelClass: Class<V>): V = error("no ${modelClass.simpleName} yet")
    })[type]

    /** The frame's view model, as the activity keeps it. */
    private val frame: MobileMainFrameViewModel
        get() = viewModel(MobileMainFrameViewModel::class.java)

    @Test
    fun phoneStartLogsInToHomeWithTheBottomBar() {
        start()
        assertEquals("LOGIN", frame.routeOf())
        assertTrue(texts().toString(), "Provider ID" in texts())
        // Without a session the frame's model waits for the login.
        await("re-login state") { frame.uiModel.value.domainState.stateConfig == MainFrameStateConfig.ReLogin }
        // The top bar (the logo row) is not drawn over the login.
        assertFalse(isTopBarEnable(frame.topBarParams.value!!.selected))
        logIn()
        assertEquals("HOME", frame.routeOf())
        assertFalse("Provider ID" in texts())
        // The session's channel sync fills the home rows.
        await("home rows") { texts().any { "World News" in it } }
        // A free channel in a home row plays on the home screen (frames with the clock: the player's loader asks for frame after frame).
        ShadowChoreographer.setPaused(true)
        // (The rows are read again when the session's content refresh ends: the item may be redrawn meanwhile.)
        await("channel tapped") { runCatching { click(texts().first { "World News" in it }) }.isSuccess }
        await("channel playing") { exo()?.currentMediaItem?.localConfiguration?.uri?.path == "/media/channel/101.wav" }
        assertEquals("HOME", frame.routeOf())
        // Turned to landscape, the phone plays on.
        controller.configurationChange(android.content.res.Configuration(activity.resources.configuration).apply { orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE })
        repeat(5) { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertTrue(exo()?.playWhenReady == true && exo()?.playbackState != androidx.media3.common.Player.STATE_IDLE)
        // Back at the front with a stale session, the phone renews it.
        val prefs = TordanorSharedPreferences(activity)
        prefs.setLastSessionRefreshingTime(0)
        controller.pause().resume()
        await("session renewed") { prefs.getLastSessionRefreshing() > 0 }
    }

    @Test
    fun bottomBarOpensAnotherSectionAndBackAtHomeAsksToExit() {
        start()
        logIn()
        // The operator's external banner opens its link in the browser.
        await("banner") { "Partner offers" in texts() }
        click("Partner offers")
        assertEquals("https://example.com/offers", shadowOf(activity).nextStartedActivity.dataString)
        // An internal one opens its movie's details, as the server describes the movie.
        click("Premiere Night")
        await("the banner's movie") { frame.routeOf() == "MOVIE_MAIN" && "Opening night at the old theatre." in texts() }
        activity.onBackPressedDispatcher.onBackPressed()
        await("home again") { frame.routeOf() == "HOME" && "channels" in texts() }
        // A movie in a home row opens its details in the movies section; Back returns home.
        await("home rows") { "Quiet River" in texts() }
        click("Quiet River")
        await("movie details") { frame.routeOf() == "MOVIE_MAIN" && "Play" in texts() }
        // More like this: the home row's movies, as the row shows them.
        await("more like this") { "Laughing Stock" in texts() }
        activity.onBackPressedDispatcher.onBackPressed()
        await("home again") { frame.routeOf() == "HOME" && "channels" in texts() }
        // The movies tab then opens on its rows, not on that movie.
        click("Movie main")
        await("movie rows") { "Drama" in texts() }
        // The section's top tab leads to its pair, TV shows.
        click("Tv show")
        await("TV shows") { frame.routeOf() == "TV_SHOW" && "Harbour Lights" in texts() }
        click("Home")
        await("home again") { frame.routeOf() == "HOME" && "channels" in texts() }
        // A product in the last home row (partners) opens its details in the partner section.
        await("partner row") {
            nodes().first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }.config[SemanticsActions.ScrollToIndex].action!!.invoke(5)
            "Fitness Plus" in texts()
        }
        click("Fitness Plus")
        await("partner details") { frame.routeOf() == "PARTNER_PRODUCT" && "How to watch" in texts() }
        // Bought elsewhere: the server's push turns the details to the bought state.
        BackendStandIn.purchase("demo", "partner", 601)
        await("bought") { "Go to app" in texts() }
        // The header's back arrow (the one button without a text) returns to the products, Back then home.
        nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.all().none { n -> n.config.getOrNull(SemanticsProperties.Text) != null } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        await("the products") { "Cooking Club" in texts() && "Go to app" !in texts() }
        activity.onBackPressedDispatcher.onBackPressed()
        await("home again") { frame.routeOf() == "HOME" && "partners" in texts() }
        // An account without catch-up has the guide's item and not catch-up's.
        com.tordanor.android.base_core.domain.AppConfigProvider.config.isCatchUpEnable = false
        click("Tv main screen")
        await("TV section") { frame.routeOf() == "TV_MAIN_SCREEN" && "Epg" in texts() && "Catch up" !in texts() }
        com.tordanor.android.base_core.domain.AppConfigProvider.config.isCatchUpEnable = true
        // Its own item tapped again keeps it; Back outside the root goes back through the frame's model.
        click("Tv main screen")
        activity.onBackPressedDispatcher.onBackPressed()
        await("home again") { frame.routeOf() == "HOME" && "Home" in texts() }
        activity.onBackPressedDispatcher.onBackPressed()
        await("exit popup") { "Do you want to exit the app?" in texts() }
        click("No")
        await("popup closed") { "Do you want to exit the app?" !in texts() }
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        await("exit popup") { "Do you want to exit the app?" in texts() }
        click("Yes")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tvGuideSettingsAndCatchUpRoutesShowTheirScreens() {
        start()
        logIn()
        click("Tv main screen")
        await("TV channels") { frame.routeOf() == "TV_MAIN_SCREEN" && "1. World News" in texts() }
        // A tap on a free channel plays its live stream full-screen on the engine player; leaving the route stops it.
        fun rows(type: String) = Regex("'$type','101'").findAll(BackendStandIn.statistics()).count()
        val before = listOf("player_start", "media_play", "media_stop").map(::rows)
        controller.userLeaving()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // (The grid is drawn again when the session's content refresh ends: the item may be redrawn meanwhile.)
        await("channel tapped") { runCatching { click("1. World News") }.isSuccess }
        await("channel playing") { exo()?.currentMediaItem != null }
        assertEquals("/media/channel/101.wav", exo()!!.currentMediaItem!!.localConfiguration!!.uri.path)
        assertTrue(exo()!!.playWhenReady)
        // The stand-in's stream plays: its position moves on and the engine reports it playing (or played out).
        await("channel plays") { exo()!!.currentPosition > 0 }
        val state = (activity.application as ApplicationTordanor).provideMediaEngine().providePlayer().playerStateProvider.playerStateFlow.value.playerState
        assertTrue("$state", state == PlayerModel.PlayerState.PLAYING || state == PlayerModel.PlayerState.ENDED)
        // Leaving the app while the player holds the channel goes on in picture-in-picture.
        controller.userLeaving()
        assertEquals(MobilePipActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Its start, play and stop (played out or left) reach the statistics server as rows of the channel.
        click("Epg")
        await("statistics rows") { listOf("player_start", "media_play", "media_stop").map(::rows) == before.map { it + 1 } }
        // The guide, catch-up and settings (the profile item) are in the bottom bar too.
        await("guide programmes") { "Morning Report" in texts() }
        assertTrue(exo()?.currentMediaItem == null)
        // A category with no channels (no favourites yet) keeps the categories to go back.
        click("Favorites")
        await("no favourites") { "Morning Report" !in texts() && "News" in texts() }
        click("All")
        await("guide programmes") { "Morning Report" in texts() }
        // The home does not play again what the TV section played.
        ShadowChoreographer.setPaused(true)
        click("Home")
        await("home rows") { "channels" in texts() }
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        assertTrue(exo()?.currentMediaItem == null)
        click("Settings")
        await("settings menu") { "Account portal" in texts() }
        click("Tv main screen")
        await("TV channels") { "1. World News" in texts() }
        // Nor does the TV section play again the channel that it played before.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        assertTrue(exo()?.currentMediaItem == null)
        click("Catch up")
        await("catch-up channels") { "World News" in texts() }
        // Log out returns to the login, whose form signs in again.
        logOutAndSignInAgain()
        // The home's rows are those of the new session: the log out cleared the earlier ones.
        val home = viewModel(MainScreenViewModel::class.java)
        await("rows loaded again") { home.mainScreenUseCase.model.source != null }
        // A session that ends on the guide: after the login, the guide again, with the bottom bar.
        click("Epg")
        await("guide") { frame.routeOf() == "EPG" }
        frame.onAction(com.tordanor.android.base_core.domain.main_frame.BrainAction.ErrorAction(
            com.tordanor.android.base_core.domain.DataResult.error(internal = com.tordanor.android.base_core.domain.InternalErrorResult.NO_SESSION)))
        await("sign-in form") { frame.routeOf() == "LOGIN" && fields().size >= 2 }
        type(0, "demo")
        type(1, "demo1234")
        click("Submit")
        await("the guide with the bar") { frame.routeOf() == "EPG" && "Home" in texts() }
    }

    /** A log out clears the movie section: the next session loads its rows again (and finds them after a row's Back). */
    @Test
    fun theNextSessionLoadsTheMovieSectionAgain() {
        start()
        logIn()
        click("Movie main")
        await("movie rows") { "Drama" in texts() }
        logOutAndSignInAgain()
        click("Movie main")
        await("movie rows") { "Drama" in texts() }
        click("Drama")
        await("the row's movies") { "Quiet River" in texts() && "Comedy" !in texts() }
        activity.onBackPressedDispatcher.onBackPressed()
        await("movie rows again") { "Comedy" in texts() }
        // Where the operator has no movies, the item opens its pair's TV shows.
        click("Home")
        await("home") { frame.routeOf() == "HOME" }
        com.tordanor.android.base_core.domain.AppConfigProvider.config.isMoviesEnable = false
        click("Movie main")
        await("TV shows") { frame.routeOf() == "TV_SHOW" }
        com.tordanor.android.base_core.domain.AppConfigProvider.config.isMoviesEnable = true
    }

    /** A log out clears the guide and the channels: the next session loads them again, and the guide answers a tap. */
    @Test
    fun theNextSessionLoadsTheGuideAndTheChannelsAgain() {
        start()
        logIn()
        click("Tv main screen")
        await("TV channels") { "1. World News" in texts() }
        click("Epg")
        await("guide") { texts().any { "Morning Report" in it } }
        logOutAndSignInAgain()
        // (Frames with the clock: a loading wheel would ask for frame after frame.)
        ShadowChoreographer.setPaused(true)
        click("Epg")
        await("the guide read again") { viewModel(MobileEpgViewModel::class.java).useCase.model.types.isNotEmpty() && texts().any { "Morning Report" in it } }
        click(texts().first { "Morning Report" in it })
        await("the programme's choices") { "Go live" in texts() }
        click("Tv main screen")
        await("channels of the new session") { viewModel(MobileTvViewModel::class.java).useCase.model.types.isNotEmpty() }
    }

    /** A channel refused in the TV tab is refused there only: the guide (seen before) does not ask again. */
    @Test
    fun aRefusalInTheTvTabIsNotAskedAgainInTheGuide() {
        start()
        logIn()
        click("Tv main screen")
        await("TV channels") { frame.routeOf() == "TV_MAIN_SCREEN" && "1. World News" in texts() }
        click("Epg")
        await("guide") { frame.routeOf() == "EPG" && texts().any { "Morning Report" in it } }
        click("Tv main screen")
        // (Tapped until the grid, laid out again, takes it.)
        await("refused") {
            if ("This content is not available for your account" !in texts()) runCatching { click("5. Arena Abroad") }
            "This content is not available for your account" in texts()
        }
        click("OK")
        // A paid one says so, with its price.
        await("paid, with its price") {
            if ("This content is available after purchase\n5.99 EUR" !in texts()) runCatching { click("3. Sport One") }
            "This content is available after purchase\n5.99 EUR" in texts()
        }
        click("OK")
        click("Epg")
        await("guide") { frame.routeOf() == "EPG" && texts().any { "Morning Report" in it } }
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        assertFalse("This content is not available for your account" in texts())
    }

    /** The first start without the permission to notify asks for it, also once the activity is made again; "No" closes the question. */
    @Test
    fun firstStartAsksForTheNotificationPermission() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        start()
        await("permission asked") { "Allow notifications?" in texts() }
        activity = controller.recreate().get()
        await("still asked") { "Allow notifications?" in texts() }
        click("No")
        await("closed") { "Allow notifications?" !in texts() }
    }

    /** With background play turned off, closing the picture-in-picture window stops what it played. */
    @Test
    fun closedPictureInPictureStopsWithoutBackgroundPlay() {
        start()
        logIn()
        TordanorSharedPreferences(activity).savePlayingInBgModeOption(false)
        click("Tv main screen")
        await("TV channels") { "1. World News" in texts() }
        click("1. World News")
        await("channel playing") { exo()?.playWhenReady == true }
        controller.userLeaving()
        assertEquals(MobilePipActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val pip = Robolectric.buildActivity(MobilePipActivity::class.java).setup()
        await("in the window") { exo()!!.playWhenReady }
        pip.pause().stop()
        pip.get().onPictureInPictureModeChanged(false, android.content.res.Configuration())
        assertFalse(exo()!!.playWhenReady)
        assertTrue(pip.get().isFinishing)
    }

    /** The sign-in form offers sign-up only where the provider allows registration. */
    @Test
    fun signUpIsOfferedOnlyWhereTheProviderAllowsRegistration() {
        start()
        type(0, "closed-isp")
        click("Submit")
        await("sign-in form") { fields().size >= 2 }
        assertFalse("Sign up" in texts())
        activity.onBackPressedDispatcher.onBackPressed()
        await("provider step") { "Provider ID" in texts() }
        type(0, "demo-isp")
        click("Submit")
        await("sign-up offered") { "Sign up" in texts() }
    }

    /** An account without profiles names its first one at the login, which then reaches home. */
    @Test
    fun anAccountWithoutProfilesCreatesOneAtLogin() {
        start()
        signIn("newcomer", "newcomer123")
        await("create profile") { "Profile name" in texts() }
        type(0, "Family")
        click("Create profile", last = true)
        await("home") { frame.routeOf() == "HOME" && "Home" in texts() }
        // Analytics name the new profile, and the subscriber by name, phone and registration date.
        val core = SdkInstanceManager.defaultInstance!!.core
        fun selected() = core.trackedEvents.lastOrNull { it.name == "profile_selected" }
        await("profile selected") { selected() != null }
        assertTrue("${selected()!!.attributes}", Regex(".+_p[0-9a-f]{8}").matches(selected()!!.attributes["user_profile_id"].toString()))
        assertEquals(
            listOf("New", "Subscriber", "+447700900123", "2026-11-02T09:30:00Z"),
            listOf("USER_ATTRIBUTE_USER_FIRST_NAME", "USER_ATTRIBUTE_USER_LAST_NAME", "USER_ATTRIBUTE_USER_MOBILE", "registration_timestamp").map { core.userAttributes[it] },
        )
    }

    /** What the app's engine player plays now. */
    private fun exo() = (activity.application as ApplicationTordanor).provideMediaEngine().providePlayer().exo2PlayerFlow.value

    private fun start() {
        controller = Robolectric.buildActivity(StartActivity::class.java).setup()
        activity = controller.get()
        await("login") { "Provider ID" in texts() }
    }

    /** Through the login screen, against the backend stand-in; done when home shows its bottom bar. */
    private fun logIn() {
        signIn("demo", "demo1234")
        await("home with the bottom bar") { frame.routeOf() == "HOME" && "Home" in texts() }
        // Once the login is done, the operator's announcement shows over the frame until it is closed.
        await("announcement") { "New channels were added this week." in texts() }
        click("OK")
        await("announcement closed") { "New channels were added this week." !in texts() }
    }

    /** Log out from the settings, then the login form (the provider is kept) signs the same account in again. */
    private fun logOutAndSignInAgain() {
        click("Settings")
        await("settings menu") { "Log out" in texts() }
        click("Log out")
        await("sign-in form") { frame.routeOf() == "LOGIN" && fields().size >= 2 }
        type(0, "demo")
        type(1, "demo1234")
        click("Submit")
        await("home again") { frame.routeOf() == "HOME" && "Home" in texts() }
    }

    /** The provider, then the account's username and password. */
    private fun signIn(username: String, password: String) {
        type(0, "demo-isp")
        click("Submit")
        await("sign-in form") { fields().size >= 2 }
        type(0, username)
        type(1, password)
        click("Submit")
    }

    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; screen: ${texts()}; route ${frame.routeOf()} model ${frame.uiModel.value}" }
            com.tordanor.android.vod_core.unstickUiDispatcher()
            // Layout runs from draw, which the test looper never does: as Compose's own test rule does.
            composeRoot(activity.window.decorView)?.measureAndLayoutForTest()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun nodes(): List<SemanticsNode> {
        val root = composeRoot(activity.window.decorView) ?: return emptyList()
        return root.semanticsOwner.unmergedRootSemanticsNode.all()
    }

    private fun texts(): List<String> = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } } +
        dialogTexts()

    private fun fields() = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    private fun type(index: Int, text: String) {
        fields()[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the first node that says [text] (the last with [last], where a title says the same as its button). */
    private fun click(text: String, last: Boolean = false) {
        val all = (nodes() + dialogNodes()).filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        val node = (if (last) all.lastOrNull() else all.firstOrNull()) ?: error("no \"$text\" on screen: ${texts()}")
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Dialogs (the exit popup) live in windows of their own.
    private fun dialogNodes(): List<SemanticsNode> = org.robolectric.shadows.ShadowDialog.getShownDialogs()
        .filter { it.isShowing }
        .mapNotNull { d -> d.window?.decorView?.let { composeRoot(it) } }
        .flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }

    private fun dialogTexts() = dialogNodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } }

    private fun composeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
}
