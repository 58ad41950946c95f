/*
 * Drives the phone settings screen through a SettingsScreenRig under Robolectric, on a use case
 * signed in as "demo" whose preference writes land in a RecordingPrefs. Each test clicks visible
 * labels, then waits until the recorded preference values or the on-screen texts reach the
 * expected state. screen() must run first in every test. It builds the use case, view model and
 * rig, and keeps the rig so the @After hook can close it. It then waits for "Profiles" so the
 * first click lands on a loaded main list. exits counts calls of the screen's exit callback.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.settings_core.RecordingPrefs
import com.tordanor.android.settings_core.signedInUseCase
import com.tordanor.android.settings_ui.presentation.SettingsScreenRig
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presenter.di.SettingsPresenterImpl
import com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode.QrCameraDevice
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import com.tordanor.android.base_core.domain.AppConfigProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The phone settings route driven from its screen, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MobileSettingsScreenTest {
    /**
     * JUnit makes a new test object for each test method, so every test starts with its own empty
     * recording.
     */
    private val prefs = RecordingPrefs()
    /**
     * Stays null until screen() runs; the ?. in closeScreen lets a test that fails before screen()
     * tear down without a second error.
     */
    private var rig: SettingsScreenRig? = null

    @After
    fun closeScreen() {
        rig?.close()
    }
    /**
     * Raised only by the exit lambda handed to MobileSettingsScreen; only the first test reads it.
     */
    private var exits = 0

    private fun screen(): Pair<MobileSettingsViewModel, SettingsScreenRig> {
        // runBlocking completes the sign-in before the view model is built, so the screen opens on
        // a signed-in account.
        val useCase = runBlocking { signedInUseCase(prefs, "demo", "demo1234", isTvBox = false) }
        // The presenter and the view model share one use case, so writes made through either one
        // reach the same prefs.
        val viewModel = MobileSettingsViewModel(useCase, SettingsPresenterImpl(useCase, null), useCase.masterBrain)
        val screen = SettingsScreenRig(viewModel) { MobileSettingsScreen(viewModel) { exits++ } }
        rig = screen
        // Without this wait, the first click of a test could run before the main list is composed.
        screen.waitFor("Profiles")
        return viewModel to screen
    }

    @Test
    fun subtitleSwitchColourAndBackgroundAreStoredAndBackLeavesEachPage() {
        val (_, rig) = screen()
        rig.click("General settings")
        rig.click("Subtitles")
        rig.toggle()
        // Checks only that the key was written, whatever value the switch now holds.
        rig.until { prefs.values.containsKey("SubtitlesVisibility") }
        rig.click("Custom settings")
        rig.click("Text colour")
        rig.click("Yellow")
        rig.until { prefs.values["CustomSubsColor"] == "#FFFF00" }

        // Back leaves the colour picker, returning to the page whose "Subtitles background" row is
        // clicked next.
        rig.activity.onBackPressedDispatcher.onBackPressed()
        rig.click("Subtitles background")
        rig.click("Opaque")
        rig.until { prefs.values["CustomSubsBackground"] == "#FF000000" }
        rig.activity.onBackPressedDispatcher.onBackPressed()
        rig.click("Reset to defaults")
        // Reset rewrites both values; the wait needs both, so a reset that wrote only one would
        // time out here.
        rig.until { prefs.values["CustomSubsColor"] == "#FFFFFF" && prefs.values["CustomSubsBackground"] == "#80000000" }

        // Back steps out page by page; back on the main list asks the frame's exit dialog.
        rig.activity.onBackPressedDispatcher.onBackPressed()
        rig.waitFor("Subtitles language")
        rig.activity.onBackPressedDispatcher.onBackPressed()
        rig.waitFor("Interface language")
        rig.activity.onBackPressedDispatcher.onBackPressed()
        // The third Back reaches the main list, recognised by its "Log out" row.
        rig.waitFor("Log out")
        // A language picked: the settings show their main list again.
        rig.click("General settings")
        rig.click("Interface language")
        rig.click("Français")
        rig.waitFor("Log out")
        // Only this Back, made on the main list, reaches the exit callback; the earlier Backs
        // stepped between pages, so the count is 1.
        rig.activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, exits)
    }

    @Test
    fun aProfileIsCreatedRenamedAndSwitchedToFromTheScreen() {
        val (viewModel, rig) = screen()
        rig.click("Profiles")
        rig.click("Create profile")
        rig.type(null, "Porch")
        rig.click("Submit")
        rig.click("Rename profile", "Porch")
        rig.type(null, "Veranda")
        rig.click("Submit")
        rig.waitFor("Veranda")
        // After the rename, the old name no longer appears anywhere on the screen.
        assertTrue(!rig.shows("Porch"))
        // A rename left unsaved: the create form that follows starts empty.
        rig.click("Rename profile", "Veranda")
        rig.activity.onBackPressedDispatcher.onBackPressed()
        rig.click("Create profile")
        assertTrue(!rig.shows("Veranda") && !rig.shows("Rename profile"))
        rig.activity.onBackPressedDispatcher.onBackPressed()

        // The id is read from the use case's model, so the expected DefaultProfileId matches
        // whatever id the profile was given.
        val veranda = viewModel.useCase.model.profiles.first { it.name == "Veranda" }
        rig.click("Veranda")
        // Clicking a profile row stores its id as the default profile.
        rig.until { prefs.values["DefaultProfileId"] == veranda.id }
    }

    @Test
    fun aboutOpensTheAccountAndDeviceInformationPages() {
        val (_, rig) = screen()
        rig.click("About")
        rig.click("Account")
        // "demo" is the username signed in by screen(), shown on the account page.
        rig.waitFor("demo")
        rig.activity.onBackPressedDispatcher.onBackPressed()
        rig.click("Terms of use")
        rig.waitFor("Terms of use: watch fairly.")
    }

    @Test
    fun aRefusedUsernameChangeStaysOnTheFormWithItsError() {
        val (_, rig) = screen()
        // The flag is global configuration and is set before "Account" opens; nothing in this
        // class resets it afterwards.
        AppConfigProvider.config.isInAppCredentialChangeEnable = true
        rig.click("About")
        rig.click("Account")
        rig.click("Change username")
        rig.type("Username", "second")
        rig.click("Submit")
        // The refused change keeps the form on screen, now showing the text "Enter your username".
        rig.waitFor("Enter your username")
    }

    @Test
    fun aCodeScannedOnTheQrPageSignsTheOtherDeviceIn() {
        val (_, rig) = screen()
        rig.click("Scan QR code")
        rig.waitFor("to sign in on another device")
        // until retries show() until it returns true, so the code is offered only once the camera
        // accepts it.
        rig.until { QrCameraDevice.show("https://tv.example/qr?dataSetupHash=setup-5&qrHash=screen-code-5") }
        rig.waitFor("Device signed in")
        rig.click("OK")
        // OK on the success dialog returns to the main list.
        rig.waitFor("Profiles")
    }
}
