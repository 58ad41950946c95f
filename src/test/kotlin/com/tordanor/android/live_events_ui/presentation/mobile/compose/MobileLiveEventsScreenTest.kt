package com.tordanor.android.live_events_ui.presentation.mobile.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.popups.StbDefaultDialogDto
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.mobile.MobileLiveEventsViewModel
import com.tordanor.android.vod_core.ComposeProbe
import com.tordanor.android.vod_core.standIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.vod_core.AppFrame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The phone LIVE_EVENTS_MAIN route: an event not started yet says so; a running one plays. */
@RunWith(RobolectricTestRunner::class)
class MobileLiveEventsScreenTest {
    @Test
    fun notStartedDialogOutsideTheWindowPlayInside() {
        val useCase = LiveEventsUseCase(runBlocking { standIn().liveEvents }, MasterBrain(), null)
        val viewModel = MobileLiveEventsViewModel(useCase)
        // The screen raises dialogs through this DialogManager, so the test reads the raised
        // dialog from its dialogDefaultDto.
        val dialogs = DialogManager()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalDialogManager provides dialogs, LocalAppLocalizator provides AppLocalizator(activity)) {
                MobileLiveEventsScreen(viewModel)
            }
        }
        val screen = ComposeProbe(activity)
        screen.idleUntil { "Gala Concert" in screen.texts() }
        screen.click("Gala Concert")
        // The countdown text appears only in Preview for an event that has not started yet.
        screen.idleUntil { useCase.model.state is LiveEventsState.Preview && screen.texts().any { it.startsWith("Starts in") } }
        screen.click("Play")
        // Play before the event's start raises only a dialog: the state stays out of Player.
        assertEquals(StbDefaultDialogDto(R.string.event_not_started), dialogs.dialogDefaultDto.value)

        // The dialog is cleared so it cannot satisfy later checks.
        dialogs.updateDefaultDialogDto(null)
        // Back to the list, then the running event.
        viewModel.onAction(LiveEventsAction.UpdateModelAction(null, LiveEventsState.List(SourceDataType.DefaultType), NavigationItems.LIVE_EVENTS_MAIN, isFromBack = true))
        screen.idleUntil { useCase.model.state is LiveEventsState.List && "Cup Final" in screen.texts() }
        screen.click("Cup Final")
        screen.idleUntil { useCase.model.state is LiveEventsState.Preview && "Play" in screen.texts() }
        // A running event shows no countdown.
        assertEquals(true, screen.texts().none { it.startsWith("Starts in") })
        screen.click("Play")
        screen.idleUntil { useCase.model.state is LiveEventsState.Player }
        // Play on the running event puts the use case in Player with event 401 selected.
        assertEquals(401, useCase.model.selectedItem!!.id)
    }

    /** From the app's start on a phone: an event's countdown and "not started" dialog before its window, play inside it. */
    @Test
    fun fromTheStartCountdownNotStartedDialogAndPlay() {
        // Reading baseUrl initializes BackendStandIn before the app starts.
        BackendStandIn.baseUrl
        val phone = AppFrame().logIn()
        phone.open("LIVE_EVENTS_MAIN")
        phone.await("events") { phone.texts().containsAll(listOf("Cup Final", "Gala Concert")) }
        phone.click("Gala Concert")
        phone.await("countdown") { phone.texts().any { it.startsWith("Starts in") } }
        phone.click("Play")
        phone.await("not started dialog") { "The event has not started yet" in phone.texts() }

        // The same view model the route created, so actions reach the screen on show.
        val model = phone.viewModel(MobileLiveEventsViewModel::class.java)
        model.onAction(LiveEventsAction.UpdateModelAction(null, LiveEventsState.List(SourceDataType.DefaultType), NavigationItems.LIVE_EVENTS_MAIN, isFromBack = true))
        phone.await("events again") { "Cup Final" in phone.texts() && "Play" !in phone.texts() }
        phone.click("Cup Final")
        phone.await("running event") { "Play" in phone.texts() && phone.texts().none { it.startsWith("Starts in") } }
        assertTrue("The season's last match, live from the national stadium." in phone.texts())
        phone.click("Play")
        // Playing means the Player state and the player's media path ending in the event's id,
        // 401.
        phone.await("event plays") { (model.uiState.value as? MobileLiveEventsPreviewUiState.Content)?.state is LiveEventsState.Player && phone.playing() == "/media/event/401.wav" }
        assertTrue("Cup Final" in phone.texts())
        // Left and opened again through the bars, the section shows its list, not the last player.
        phone.click("Home")
        phone.await("home") { "channels" in phone.texts() }
        phone.click("Tv main screen")
        phone.await("TV tabs") { "Live events main" in phone.texts() }
        phone.click("Live events main")
        // Opened again, the section shows its list and nothing plays.
        phone.await("the list again") { phone.texts().containsAll(listOf("Cup Final", "Gala Concert")) && phone.playing() == null }
    }

    /** From the app's start on a phone: an event in the home's row opens its preview; Back returns home. */
    @Test
    @Config(qualifiers = "w411dp-h2000dp") // tall enough for the home's every row
    fun fromTheStartAHomeRowEventOpensItsPreview() {
        BackendStandIn.baseUrl
        val phone = AppFrame().logIn()
        // The rows load again once the login's data is in; the card is clicked once it stays.
        phone.await("home's event clicked") { runCatching { phone.click("Cup Final") }.isSuccess }
        phone.await("the event's preview") { "The season's last match, live from the national stadium." in phone.texts() }
        phone.activity.onBackPressedDispatcher.onBackPressed()
        phone.await("home again") { "channels" in phone.texts() && "Play" !in phone.texts() }
        // Back from a preview opened at home must not reach the app's exit prompt.
        assertTrue("Do you want to exit the app?" !in phone.texts())
    }
}
