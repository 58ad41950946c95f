/*
 * Checks the STB and mobile settings view models on top of a signed-in use case. Actions go in
 * through onAction, changeScreen or a profile handler, and the test polls the view model's uiState
 * until it shows the expected screen. awaitState idles the main looper between reads, so work the
 * view models posted there runs before each check. The After hook drains what is left before the
 * looper is reset. Settings that handlers write directly are checked in the shared prefs map.
 */
package com.tordanor.android.settings_ui.presentation

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.settings_core.InternalAboutState
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.InternalSubtitlesState
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_core.RecordingPrefs
import com.tordanor.android.settings_core.signedInUseCase
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsProfileHandler
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsUiState
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsUiState
import com.tordanor.android.settings_ui.presenter.di.SettingsPresenterImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelsTest {
    private val prefs = RecordingPrefs()

    // The view models write Compose state; let the UI dispatcher run what that posted before the
    // looper is reset for the next test.
    @After
    fun drainMainLooper() = repeat(3) { ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS) }

    /**
     * Polls read until condition holds. Each round first runs pending main-looper tasks, then
     * reads, so a state posted to the main thread becomes visible. Rounds sleep 20 ms to let
     * background coroutines move on. After 10 s it fails with the last value in the message.
     */
    private fun <T> awaitState(read: () -> T, condition: (T) -> Boolean): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            val value = read()
            if (condition(value)) return value
            check(System.currentTimeMillis() < deadline) { "state stayed $value" }
            Thread.sleep(20)
        }
    }

    @Test
    fun stbSettingsStepBackALevelAndShowProfilesAndTerms() = runBlocking {
        val useCase = signedInUseCase(prefs, "demo", "demo1234", isTvBox = true)
        val viewModel = StbSettingsViewModel(useCase)
        viewModel.onCreateLogic()
        // onCreateLogic starts the view model; the first screen it settles on is the main screen.
        awaitState({ viewModel.uiState.value }) { it is StbSettingsUiState.MainScreen }

        viewModel.onAction(SettingsAction.UpdateModelAction(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.TextColor)))
        awaitState({ viewModel.uiState.value }) { it == StbSettingsUiState.SubtitlesColor }
        // The same back path as in the use case test, seen as UI states: colour, subtitles main,
        // inner settings, main.
        viewModel.onAction(SettingsAction.OnBackAction)
        awaitState({ viewModel.uiState.value }) { it is StbSettingsUiState.SubtitlesMain }
        viewModel.onAction(SettingsAction.OnBackAction)
        awaitState({ viewModel.uiState.value }) { it is StbSettingsUiState.InnerSettings }
        viewModel.onAction(SettingsAction.OnBackAction)
        awaitState({ viewModel.uiState.value }) { it is StbSettingsUiState.MainScreen }

        viewModel.onAction(SettingsAction.UpdateModelAction(SettingsDomainState.About(InternalAboutState.Toa)))
        val toa = awaitState({ viewModel.uiState.value }) { it is StbSettingsUiState.Toa } as StbSettingsUiState.Toa
        // The Toa state carries the terms text from the use case.
        assertEquals("Terms of use: watch fairly.", toa.toa)

        viewModel.onAction(SettingsAction.UpdateModelAction(SettingsDomainState.ProfileScreen()))
        // The predicate also waits for profilesDataDTO, which can be null in a ProfilesMain state;
        // the edit profile then defaults to p1.
        val profiles = awaitState({ viewModel.uiState.value }) {
            it is StbSettingsUiState.ProfilesMain && it.profilesDataDTO != null
        } as StbSettingsUiState.ProfilesMain
        assertEquals("p1", profiles.editProfile?.id)

        // The edit handler picks the profile, then opens the edit step with it.
        StbSettingsProfileHandler(viewModel, 3).invoke(Profile("p2", "Kids"))
        val edit = awaitState({ viewModel.uiState.value }) { it is StbSettingsUiState.ProfilesEdit } as StbSettingsUiState.ProfilesEdit
        assertEquals("p2", edit.profile.id)

        // Time format and auto-play of the last channel go straight to the store.
        StbSettingsProfileHandler(viewModel, 1).invoke(24)
        StbSettingsProfileHandler(viewModel, 2).invoke(true)
        // The assertions follow invoke without polling, so these writes must reach the prefs
        // before invoke returns.
        assertEquals(24, prefs.values["TimeFormat"])
        assertEquals(true, prefs.values["IsAutoPlayLastChannelActive"])
    }

    @Test
    fun mobileSettingsReturnToMainAndShowTheGuestScreenInGuestMode() = runBlocking {
        val useCase = signedInUseCase(prefs, "demo", "demo1234", isTvBox = false)
        // The presenter gets the same use case and the view model gets its master brain, so all
        // three work on one session.
        val viewModel = MobileSettingsViewModel(useCase, SettingsPresenterImpl(useCase, null), useCase.masterBrain)
        viewModel.onCreateLogic()
        awaitState({ viewModel.uiState.value }) { it is MobileSettingsUiState.MainSimple }

        viewModel.changeScreen(SettingsDomainState.ProfileScreen(InternalProfileStates.CreateProfile))
        awaitState({ viewModel.uiState.value }) { it is MobileSettingsUiState.ProfilesCreate }
        viewModel.onAction(SettingsAction.OnCreateProfile("Guests"))
        // After creating, the view model shows the profiles list; the predicate waits until the
        // new profile is in it.
        val main = awaitState({ viewModel.uiState.value }) {
            it is MobileSettingsUiState.ProfilesMain && it.model.profilesDataDTO?.profiles?.any { p -> p.name == "Guests" } == true
        } as MobileSettingsUiState.ProfilesMain
        val guests = main.model.profilesDataDTO!!.profiles.first { it.name == "Guests" }
        viewModel.onAction(SettingsAction.OnDeleteProfile(guests.id))
        awaitState({ viewModel.uiState.value }) {
            it is MobileSettingsUiState.ProfilesMain && it.model.profilesDataDTO?.profiles?.none { p -> p.id == guests.id } == true
        }

        viewModel.onAction(SettingsAction.OnBackAction)
        // One back press from the profiles list returns to the simple main screen.
        awaitState({ viewModel.uiState.value }) { it is MobileSettingsUiState.MainSimple }

        AppConfigProvider.config.setGuestMode(true)
        // Guest mode is set on the global config, then the main screen is requested again and now
        // appears as its guest variant.
        viewModel.changeScreen(SettingsDomainState.MainScreen)
        awaitState({ viewModel.uiState.value }) { it is MobileSettingsUiState.MainGuest }
        assertTrue(AppConfigProvider.config.isGuestMode())
    }
}
