/*
 * Drives the set-top-box settings screen in a 1920x1080 landscape configuration, through
 * SettingsScreenRig and a RecordingPrefs. Moving back goes through rig.backKey() instead of the
 * back dispatcher. Most tests build the screen with screen() and then check stored preference
 * values or on-screen texts. The last test instead launches the whole StartActivity as a
 * television device, logs in, and walks the side menu, general settings, menu orientation, log-out
 * and a second login. Its local helpers find the Compose root under the decor view, flatten the
 * unmerged semantics tree, and act through semantics actions rather than touch.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.tordanor.android.StartActivity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.repository.BackendStandIn
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.settings_core.RecordingPrefs
import com.tordanor.android.settings_core.signedInUseCase
import com.tordanor.android.settings_ui.presentation.SettingsScreenRig
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** The stb settings route driven from its screen, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land")
@OptIn(ExperimentalComposeUiApi::class)
class StbSettingsScreenTest {
    /**
     * A new instance per test method, shared by the use case and the assertions.
     */
    private val prefs = RecordingPrefs()
    /**
     * Stays null until screen() runs; closeScreen skips it when null.
     */
    private var rig: SettingsScreenRig? = null

    @After
    fun closeScreen() {
        rig?.close()
    }

    private fun screen(): Pair<StbSettingsViewModel, SettingsScreenRig> {
        // Signed in with isTvBox = true; the view model takes only the use case, with no separate
        // presenter.
        val viewModel = StbSettingsViewModel(runBlocking { signedInUseCase(prefs, "demo", "demo1234", isTvBox = true) })
        val screen = SettingsScreenRig(viewModel) { StbSettingsScreen(viewModel) }
        rig = screen
        // Waiting for "Profiles" ensures the first click finds the main list.
        screen.waitFor("Profiles")
        return viewModel to screen
    }

    @Test
    fun subtitlesColourOnOffAndResetAreStoredAndBackStepsUp() {
        val (_, rig) = screen()
        rig.click("General settings")
        rig.click("Subtitles")
        rig.click("Text colour")
        rig.click("Yellow")
        rig.until { prefs.values["CustomSubsColor"] == "#FFFF00" }

        rig.backKey()
        rig.waitFor("Reset to defaults")
        // On the subtitles page, "Subtitles" is itself the switch; one click stores false.
        rig.click("Subtitles")
        rig.until { prefs.values["SubtitlesVisibility"] == false }
        rig.click("Reset to defaults")
        // Reset also writes the default subtitle track, so the wait needs both the colour and
        // "en".
        rig.until { prefs.values["CustomSubsColor"] == "#FFFFFF" && prefs.values["DefaultSubsTrack"] == "en" }

        // Two Back keys climb from the subtitles page to general settings ("Time format"), then to
        // the main list ("Log out").
        rig.backKey()
        rig.waitFor("Time format")
        rig.backKey()
        rig.waitFor("Log out")
    }

    @Test
    fun timeFormatAutoPlayAndMenuOrientationChangeFromGeneralSettings() {
        val (_, rig) = screen()
        rig.click("General settings")
        rig.click("Time format")
        // A click on "Time format" changes it directly, with no picker; the row then shows
        // "24-hour".
        rig.until { prefs.values["TimeFormat"] == 24 }
        rig.waitFor("24-hour")
        rig.click("Play last channel on start")
        rig.until { prefs.values["IsAutoPlayLastChannelActive"] == true }

        rig.click("Main menu orientation")
        rig.click("Horizontal")
        rig.until { prefs.values["VerticalNavBar"] == false }
    }

    @Test
    fun aboutShowsTheTermsAndAccountOpensItsForms() {
        val (_, rig) = screen()
        rig.click("About")
        rig.click("Terms of use")
        rig.waitFor("Terms of use: watch fairly.")
        rig.backKey()
        rig.click("Device information")
        rig.waitFor("Device information")
        rig.backKey()
        rig.backKey()
        // The flag is read when the account page opens, so it is set before each click on
        // "Account".
        AppConfigProvider.config.isInAppCredentialChangeEnable = false
        rig.click("Account")
        rig.waitFor("demo")
        // An account without in-app credential change has no forms.
        assertFalse(rig.shows("Change username"))
        rig.backKey()
        // Turned back on so that reopening Account offers the forms.
        AppConfigProvider.config.isInAppCredentialChangeEnable = true
        rig.click("Account")
        rig.click("Change username")
        rig.waitFor("Submit")
    }

    @Test
    fun aProfileIsCreatedAndDeletedFromTheScreen() {
        val (_, rig) = screen()
        rig.click("Profiles")
        rig.click("Create profile")
        rig.type("Profile name", "Attic")
        rig.click("Submit")
        rig.click("Delete profile", "Attic")
        // "Yes" confirms the deletion asked for on the previous line.
        rig.click("Yes")
        rig.waitFor("Create profile")
        // The row can disappear a moment after the dialog closes, so this polls instead of
        // asserting once.
        rig.until { !rig.shows("Attic") }
        // The "Main" profile remains after "Attic" is removed.
        assertTrue(rig.shows("Main"))
        // One Back leaves the profiles for the settings menu.
        rig.backKey()
        rig.until { !rig.shows("Create profile") }
    }

    @Test
    fun logOutAsksThenEndsTheSessionAndGoesToLogin() {
        val (viewModel, rig) = screen()
        // The collector adds from a Dispatchers.Default thread while the test thread reads, so the
        // list must tolerate concurrent access.
        val actions = CopyOnWriteArrayList<BrainAction>()
        CoroutineScope(Dispatchers.Default).launch { viewModel.useCase.masterBrain.actionFlow.collect { actions.add(it) } }
        rig.click("Log out")
        // "No" keeps the session: the main list returns and clearLoginData has not been called.
        rig.click("No")
        rig.waitFor("Profiles")
        assertFalse("clearLoginData" in prefs.calls)

        rig.click("Log out")
        rig.click("Yes")
        // "Yes" must emit a NavigateAction that forces the LOGIN screen.
        rig.until { actions.any { it is BrainAction.NavigateAction && it.forceToScreen == NavigationItems.LOGIN } }
        assertTrue("clearLoginData" in prefs.calls)
        // After log-out the recording holds no ChangedUsername value.
        assertEquals(null, prefs.values["ChangedUsername"])
    }

    /** From the TV box's start: log in, the frame's SETTINGS route opens, whose rows (StbSettingsItemContent) open their screens. */
    @Test
    @Config(qualifiers = "+television")
    fun fromTheStartTheMenuOpensSettingsAndItsRowsOpenTheirScreens() {
        // Read only for its effect, so BackendStandIn is running before the activity and
        // application are built.
        BackendStandIn.baseUrl
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Depth-first search of the view tree; returns the first view that is a ViewRootForTest,
        // or null while none is attached.
        fun root(v: View = activity.window.decorView): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
        // The node and all its descendants, in pre-order.
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        fun nodes() = root()?.semanticsOwner?.unmergedRootSemanticsNode?.all().orEmpty()
        // Joins several text entries of one node with ", ", the joinToString default.
        fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }
        fun texts() = nodes().mapNotNull { it.text() }
        // Each round sleeps 20 ms, forces measure and layout on the Compose root, and advances the
        // main looper clock by 100 ms so delayed posts run. After 15 s it fails, listing every
        // text on the screen.
        fun await(what: String, condition: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 15_000
            while (!condition()) {
                check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; screen: ${texts()}" }
                Thread.sleep(20)
                root()?.measureAndLayoutForTest()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
        }
        // index counts editable nodes in tree order, so 0 and 1 are the first and second text
        // fields on the screen.
        fun type(index: Int, text: String) = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        // Among clickable nodes whose subtree holds a node with exactly this text, picks the one
        // with the smallest subtree: the innermost clickable, not an enclosing container. minBy
        // throws when nothing matches.
        fun click(text: String) = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.all().any { n -> n.text() == text } }
            .minBy { it.all().size }.config[SemanticsActions.OnClick].action!!.invoke()
        // The first login asks for the provider ID, then for the username and password.
        await("login") { "Provider ID" in texts() }
        type(0, "demo-isp"); click("Submit")
        await("sign-in form") { "Password" in texts() }
        type(0, "demo"); type(1, "demo1234"); click("Submit")
        // "Password" must also be gone, so a home label shown above the sign-in form does not end
        // the wait.
        await("home") { "Home" in texts() && "Password" !in texts() }

        // The side menu opens the settings.
        click("Settings")
        await("settings rows") { listOf("Profiles", "Account", "General settings", "About", "Log out").all { it in texts() } }
        // The network page shows the connection that the login reported.
        click("General settings")
        await("general rows") { "Network details" in texts() }
        click("Network details")
        await("network details") { listOf("127.0.0.1", "Northwire Broadband", "London, United Kingdom", "Europe/London").all { it in texts() } }
        // The side menu turns horizontal as soon as the orientation is picked.
        fun top(text: String) = nodes().first { it.text() == text }.boundsInRoot.top
        // Back is sent as a DOWN and UP pair through the activity's normal key dispatch.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        await("general rows") { "Main menu orientation" in texts() }
        // The menu must start vertical, or the later equal-top check would prove nothing.
        check(top("Guide") != top("Movies"))
        click("Main menu orientation")
        await("orientations") { "Horizontal" in texts() }
        click("Horizontal")
        await("horizontal menu") { top("Guide") == top("Movies") }
        // Two Back presses return from general settings to the settings rows.
        repeat(2) { for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK)) }
        await("settings rows") { "About" in texts() }
        click("About")
        await("about rows") { "Terms of use" in texts() && "Device information" in texts() }
        // Log out returns to the login, and the next login reaches the home again (frames with the clock: a loader asks for frame after frame).
        ShadowChoreographer.setPaused(true)
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        await("settings rows") { "Log out" in texts() }
        click("Log out")
        await("log-out question") { "Yes" in texts() }
        click("Yes")
        // After log-out the login can open on either the provider page or the password form; the
        // next line handles both.
        await("login") { "Provider ID" in texts() || "Password" in texts() }
        if ("Provider ID" in texts()) { type(0, "demo-isp"); click("Submit"); await("sign-in form") { "Password" in texts() } }
        type(0, "demo"); type(1, "demo1234"); click("Submit")
        await("home again") { "Home" in texts() && "Password" !in texts() }
        activity.finish()
        // ShadowChoreographer's pause is static, so it is undone after the activity finishes.
        ShadowChoreographer.setPaused(false)
    }
}
