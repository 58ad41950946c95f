/*
 * Drives the settings use case through its actions in a signed-in session and checks three kinds
 * of result: what it emits, what it writes to the recording preferences, and what it sends on the
 * master brain's action flow. Each test builds its own use case with signedInUseCase. It sends
 * actions with onAction or actAndAwait, then reads back the model state, the prefs map, the
 * notification flow or the server's replies. JUnit makes a new test-class instance for each test,
 * so each test also gets a new prefs map. Robolectric supplies the Android classes the use case
 * touches.
 */
package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.NotificationEngine
import com.tordanor.android.base_core.domain.NotificationType
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.account.ChangeUsernameDto
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.settings_core.entity.SettingEvent
import com.tordanor.android.settings_core.entity.SettingsAction
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsUseCaseTest {
    /**
     * Every use case a test builds gets this same instance, so the STB and mobile use cases in the
     * back-navigation test write into one map; its values and calls are what the assertions
     * inspect.
     */
    private val prefs = RecordingPrefs()

    @Test
    fun openingSettingsBringsAccountTermsAndProfiles() = runBlocking {
        val useCase = signedInUseCase(prefs, "demo", "demo1234", isTvBox = true)
        // The predicate admits only a StartEvent, so the cast after it cannot fail; that one event
        // carries the subscriber data, the terms text and the profile list together.
        val start = useCase.actAndAwait(SettingsAction.InitialAction) { it.event is SettingEvent.StartEvent }.event as SettingEvent.StartEvent
        assertEquals("demo", start.settingsDataDTO?.subscriberName)
        assertEquals("Terms of use: watch fairly.", start.toa)
        // The demo account already holds profile p1, Main; the profile test below switches back to
        // it before deleting another profile.
        assertTrue(start.profilesDataDTO!!.profiles.any { it.id == "p1" && it.name == "Main" })
        // Once loaded, the model rests on the main screen, which is also where the back steps
        // below end.
        assertEquals(SettingsDomainState.MainScreen, useCase.model.getState())
    }

    @Test
    fun stbBackStepsUpOneLevelAndMobileBackReturnsToTheMainScreen() = runBlocking {
        val stb = signedInUseCase(prefs, "demo", "demo1234", isTvBox = true)
        // Jumps straight to a subtitles step two levels below the global screen, so the back
        // presses that follow can be traced one level at a time.
        stb.actAndAwait(SettingsAction.UpdateModelAction(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.TextColor))) {
            it.event is SettingEvent.StateChangeEvent
        }
        // Each back press waits for its StateChangeEvent, so the state read on the next line is
        // the one after that step was handled.
        stb.actAndAwait(SettingsAction.OnBackAction) { it.event is SettingEvent.StateChangeEvent }
        // STB back path traced: TextColor, then subtitles main, then the global screen, then the
        // main screen; three presses for three levels.
        assertEquals(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.Main), stb.model.getState())
        stb.actAndAwait(SettingsAction.OnBackAction) { it.event is SettingEvent.StateChangeEvent }
        assertEquals(SettingsDomainState.GlobalScreen(), stb.model.getState())
        // Stepping out of the subtitles branch keeps that branch, with its Subtitles inner state,
        // as the previous settings state, while the current one is the global screen with its
        // default inner state.
        assertEquals(SettingsDomainState.GlobalScreen(InternalGlobalStates.Subtitles()), stb.model.getPreviousSettingsState())
        stb.actAndAwait(SettingsAction.OnBackAction) { it.event is SettingEvent.StateChangeEvent }
        assertEquals(SettingsDomainState.MainScreen, stb.model.getState())

        // A mobile use case on the same prefs: here one back press from the create-profile step
        // goes straight to the main screen instead of one level up.
        val mobile = signedInUseCase(prefs, "demo", "demo1234", isTvBox = false)
        mobile.actAndAwait(SettingsAction.UpdateModelAction(SettingsDomainState.ProfileScreen(InternalProfileStates.CreateProfile))) {
            it.event is SettingEvent.StateChangeEvent
        }
        mobile.actAndAwait(SettingsAction.OnBackAction) { it.event is SettingEvent.StateChangeEvent }
        assertEquals(SettingsDomainState.MainScreen, mobile.model.getState())
    }

    @Test
    fun subtitleOptionsAreStoredAndResetToDefaults() = runBlocking {
        val useCase = signedInUseCase(prefs, "demo", "demo1234", isTvBox = true)
        useCase.onAction(SettingsAction.SetSubtitlesColor(CustomSubsColor.allColors.last().color))
        useCase.onAction(SettingsAction.SetSubtitlesSize(CustomSubsSize.allSizes.last().fontSize))
        useCase.onAction(SettingsAction.SetSubtitlesBackground(CustomSubsBackground.allBackgrounds.last().color))
        useCase.onAction(SettingsAction.SetSubtitlesVisibility(false))
        // The four setters above are sent without waiting; the assertions below run only after
        // this default-track action has produced its StateChangeEvent.
        val shown = useCase.actAndAwait(SettingsAction.OnSetDefaultSubsTrack("de")) { it.event is SettingEvent.StateChangeEvent }
        assertNotNull(shown)
        // Colour and background are stored as the chosen entry's colour value and size as its font
        // size, each under its own key.
        assertEquals(CustomSubsColor.allColors.last().color, prefs.values["CustomSubsColor"])
        assertEquals(CustomSubsSize.allSizes.last().fontSize, prefs.values["CustomSubsTextSize"])
        assertEquals(CustomSubsBackground.allBackgrounds.last().color, prefs.values["CustomSubsBackground"])
        assertEquals(false, prefs.values["SubtitlesVisibility"])
        assertEquals("de", prefs.values["DefaultSubsTrack"])

        useCase.onAction(SettingsAction.ResetSubtitlesSettings)
        // Reset is not awaited through an event, so the test polls until the default subtitle
        // track is back at en and then checks the other three defaults.
        awaitTrue { prefs.values["DefaultSubsTrack"] == "en" }
        assertEquals(CustomSubsColor.defaultColor.color, prefs.values["CustomSubsColor"])
        assertEquals(CustomSubsSize.defaultSize.fontSize, prefs.values["CustomSubsTextSize"])
        assertEquals(CustomSubsBackground.defaultValue.color, prefs.values["CustomSubsBackground"])
    }

    @Test
    fun audioAndInterfaceLanguageMenuOrientationAndBackgroundPlayback() = runBlocking {
        val useCase = signedInUseCase(prefs, "demo", "demo1234", isTvBox = true)
        useCase.actAndAwait(SettingsAction.OnSetDefaultAudioLang("fr")) { it.event is SettingEvent.StateChangeEvent }
        assertEquals("fr", prefs.values["DefaultAudioLang"])

        // Subscribes before the two actions are sent: UNDISPATCHED runs the coroutine up to its
        // first suspension at once, so neither brain action can pass unseen; take(2) ends
        // collection after two, and the timeout fails the test rather than hanging it.
        val brainActions = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(10_000) { useCase.masterBrain.actionFlow.take(2).toList() }
        }
        useCase.onAction(SettingsAction.OnLanguageChanged("de"))
        useCase.onAction(SettingsAction.OnMainMenuOrientation(false))
        // The list must match in order: the locale change first, then the nav bar orientation
        // change.
        assertEquals(listOf(BrainAction.LocaleChangeAction("de"), BrainAction.NavBarOrientationAction), brainActions.await())
        // Orientation false is stored as VerticalNavBar false, and neither action moves the model
        // off the main screen.
        assertEquals(false, prefs.values["VerticalNavBar"])
        assertEquals(SettingsDomainState.MainScreen, useCase.model.getState())

        // Pre-sets the device player option so the next step can show that turning background play
        // on clears it.
        prefs.values["DevicePrefPlayerOption"] = true
        // PlayerTypeChangedEvent is matched by equality rather than by type, unlike the other
        // predicates here.
        useCase.actAndAwait(SettingsAction.OnPlayingInBgModeChanged(true)) { it.event == SettingEvent.PlayerTypeChangedEvent }
        assertEquals(true, prefs.values["PlayingInBgModeOption"])
        assertEquals(false, prefs.values["DevicePrefPlayerOption"])
        useCase.actAndAwait(SettingsAction.OnPlayingInBgModeChanged(false)) { it.event == SettingEvent.PlayerTypeChangedEvent }
        assertEquals(false, prefs.values["PlayingInBgModeOption"])
    }

    @Test
    fun profilesAreCreatedRenamedSwitchedAndDeletedOnTheStandIn() = runBlocking {
        val useCase = signedInUseCase(prefs, "demo", "demo1234", isTvBox = false)
        // Local helper: casts the event to ProfileChangesEvent and unwraps its profile list,
        // throwing if the awaited value carries no list.
        fun profiles(value: com.tordanor.android.settings_core.entity.SettingsModelValue) =
            (value.event as SettingEvent.ProfileChangesEvent).profilesDataDTO!!.profiles
        // Copy-on-write, because the collector appends on whatever thread the notification flow
        // emits on while the test thread reads the list at the end.
        val toasts = java.util.concurrent.CopyOnWriteArrayList<NotificationType>()
        // Unconfined starts collecting right here, before the first action; runBlocking waits for
        // its children, so this collector is cancelled at the end of the test.
        val toastCollector = launch(Dispatchers.Unconfined) { NotificationEngine.notificationFlow.collect { toasts += it.type } }

        val created = profiles(useCase.actAndAwait(SettingsAction.OnCreateProfile("Guests")) { it.event is SettingEvent.ProfileChangesEvent })
        // single fails if creating produced no Guests profile or more than one.
        val guests = created.single { it.name == "Guests" }

        // Renaming passes the old profile and a new one with the same id, so the check finds the
        // profile by id, not by name.
        val renamed = profiles(useCase.actAndAwait(SettingsAction.OnUpdateProfile(guests, Profile(guests.id, "Visitors"))) {
            it.event is SettingEvent.ProfileChangesEvent
        })
        assertEquals("Visitors", renamed.single { it.id == guests.id }.name)

        // Subscribed before the activation for the same reason as the brain-action collector in
        // the audio test.
        val navigation = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { useCase.masterBrain.actionFlow.first() } }
        val switched = useCase.actAndAwait(SettingsAction.OnActivateProfile(Profile(guests.id, "Visitors"), NavigationItems.HOME)) {
            it.event is SettingEvent.ProfileChangesEvent
        }.event as SettingEvent.ProfileChangesEvent
        // Activation sets the new id in the event and in the global auth data, and asks the brain
        // to navigate to the given screen.
        assertEquals(guests.id, switched.profilesDataDTO!!.defaultProfileId)
        assertEquals(guests.id, AppConfigProvider.config.authData.profileId)
        assertEquals(NavigationItems.HOME, (navigation.await() as BrainAction.NavigateAction).toScreen)
        // A later sign-in stores its own active profile: the switch made before it no longer counts.
        prefs.values["DefaultProfileId"] = "p1"
        val afterSignIn = useCase.actAndAwait(SettingsAction.OnUpdateProfile(guests, Profile(guests.id, "Visitors"))) { it.event is SettingEvent.ProfileChangesEvent }
        assertEquals("p1", (afterSignIn.event as SettingEvent.ProfileChangesEvent).profilesDataDTO!!.defaultProfileId)

        // Makes p1 active again before Guests is deleted, so the profile being deleted is not the
        // active one.
        useCase.actAndAwait(SettingsAction.OnActivateProfile(Profile("p1", "Main"), null)) { it.event is SettingEvent.ProfileChangesEvent }
        val afterDelete = profiles(useCase.actAndAwait(SettingsAction.OnDeleteProfile(guests.id)) { it.event is SettingEvent.ProfileChangesEvent })
        assertTrue(afterDelete.none { it.id == guests.id })
        // Each change the server made is confirmed with a toast.
        assertEquals(listOf(NotificationType.PROFILE_ADDED, NotificationType.PROFILE_SET_ACTIVE, NotificationType.PROFILE_SET_ACTIVE, NotificationType.PROFILE_DELETED), toasts)
        // The two profile updates added nothing to the toast list: only the create, both
        // activations and the delete did.
        toastCollector.cancel()
    }

    @Test
    fun passwordAndUsernameChangesReportTheServersAnswer() = runBlocking {
        val useCase = signedInUseCase(prefs, "demo", "demo1234", isTvBox = false)
        // Wrong old password: the server's answer reaches the event as the second element of data,
        // here the UNKNOWN error result.
        val wrong = useCase.actAndAwait(SettingsAction.OnChangePassword(ChangePasswordDto("nope", "newpass1", false))) {
            it.event is SettingEvent.PasswordChangedEvent
        }.event as SettingEvent.PasswordChangedEvent
        assertEquals(InternalErrorResult.UNKNOWN, wrong.data!!.second)

        val changed = useCase.actAndAwait(SettingsAction.OnChangePassword(ChangePasswordDto("demo1234", "newpass1", false))) {
            it.event is SettingEvent.PasswordChangedEvent
        }.event as SettingEvent.PasswordChangedEvent
        // With the right old password, the error part is null.
        assertNull(changed.data!!.second)
        // Sets the password back so the account again has demo1234, which the username change
        // below sends as its password.
        useCase.actAndAwait(SettingsAction.OnChangePassword(ChangePasswordDto("newpass1", "demo1234", false))) {
            it.event is SettingEvent.PasswordChangedEvent
        }

        val badName = useCase.actAndAwait(SettingsAction.OnChangeUsername(ChangeUsernameDto("second", "demo1234"))) {
            it.event is SettingEvent.UsernameChangedEvent
        }.event as SettingEvent.UsernameChangedEvent
        // Renaming to second is refused with UNKNOWN.
        assertEquals(InternalErrorResult.UNKNOWN, badName.data!!.second)
        // After the refusal, the stored ChangedUsername still holds demo.
        assertEquals("demo", prefs.values["ChangedUsername"])
    }

    @Test
    fun logOutEndsTheSessionAndGoesToLogin() = runBlocking {
        val useCase = signedInUseCase(prefs, "demo", "demo1234", isTvBox = true)
        val navigation = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { useCase.masterBrain.actionFlow.first() } }
        useCase.onAction(SettingsAction.LogOutAction)
        // Logout names the login screen through forceToScreen, not toScreen.
        assertEquals(NavigationItems.LOGIN, (navigation.await() as BrainAction.NavigateAction).forceToScreen)
        // calls lists the prefs methods invoked; clearLoginData must be among them, and the stored
        // username is gone.
        assertTrue("clearLoginData" in prefs.calls)
        assertNull(prefs.values["ChangedUsername"])
        // A direct profiles request on lastApi's connection answers 401, so the session ended on
        // the server side too.
        assertEquals(401, lastApi!!.connection.call("GET", "profiles").code)
    }

    @Test
    fun qrCameraCodeIsDetectedAndAnEmptyOneIsAScanError() = runBlocking<Unit> {
        val useCase = signedInUseCase(prefs, "demo", "demo1234", isTvBox = false)
        // An empty code ends in the ScanError camera state, awaited here for at most 10 s.
        useCase.onAction(SettingsAction.OnQrCodeDetectedAction(""))
        withTimeout(10_000) { useCase.qrCameraState.first { it == SettingsModel.QrCameraState.ScanError } }

        useCase.actAndAwait(SettingsAction.OnQrCodeDetectedAction("https://tv.example/qr?dataSetupHash=setup-1&qrHash=device-code-42")) {
            it.event == SettingEvent.LoginByQRCodeSucceed
        }
        // qrDetected holds the scanned text whole, URL included; the next scan sends just this
        // URL's qrHash value and must fail.
        assertEquals("https://tv.example/qr?dataSetupHash=setup-1&qrHash=device-code-42", useCase.qrDetected.first())
        // The same code can sign in only once.
        useCase.actAndAwait(SettingsAction.OnQrCodeDetectedAction("device-code-42")) { it.event is SettingEvent.LoginByQRCodeFailed }
    }
}
