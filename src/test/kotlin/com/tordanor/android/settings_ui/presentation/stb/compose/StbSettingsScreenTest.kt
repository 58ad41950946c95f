package com.tordanor.android.settings_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.NavigationItems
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

/** The stb settings route driven from its screen (job 13), on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land")
class StbSettingsScreenTest {
    private val prefs = RecordingPrefs()
    private var rig: SettingsScreenRig? = null

    @After
    fun closeScreen() {
        rig?.close()
    }

    private fun screen(): Pair<StbSettingsViewModel, SettingsScreenRig> {
        val viewModel = StbSettingsViewModel(runBlocking { signedInUseCase(prefs, "demo", "demo1234", isTvBox = true) })
        val screen = SettingsScreenRig(viewModel) { StbSettingsScreen(viewModel) }
        rig = screen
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
        rig.click("Subtitles")
        rig.until { prefs.values["SubtitlesVisibility"] == false }
        rig.click("Reset to defaults")
        rig.until { prefs.values["CustomSubsColor"] == "#FFFFFF" && prefs.values["DefaultSubsTrack"] == "en" }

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
        rig.click("Account")
        rig.waitFor("demo")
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
        rig.click("Yes")
        rig.waitFor("Create profile")
        rig.until { !rig.shows("Attic") }
        assertTrue(rig.shows("Main"))
    }

    @Test
    fun logOutAsksThenEndsTheSessionAndGoesToLogin() {
        val (viewModel, rig) = screen()
        val actions = CopyOnWriteArrayList<BrainAction>()
        CoroutineScope(Dispatchers.Default).launch { viewModel.useCase.masterBrain.actionFlow.collect { actions.add(it) } }
        rig.click("Log out")
        rig.click("No")
        rig.waitFor("Profiles")
        assertFalse("clearLoginData" in prefs.calls)

        rig.click("Log out")
        rig.click("Yes")
        rig.until { actions.any { it is BrainAction.NavigateAction && it.forceToScreen == NavigationItems.LOGIN } }
        assertTrue("clearLoginData" in prefs.calls)
        assertEquals(null, prefs.values["ChangedUsername"])
    }
}
