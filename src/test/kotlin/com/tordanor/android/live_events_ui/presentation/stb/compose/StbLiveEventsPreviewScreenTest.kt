package com.tordanor.android.live_events_ui.presentation.stb.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.vod_core.ComposeProbe
import com.tordanor.android.vod_core.standIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.vod_core.AppFrame
import org.robolectric.annotation.Config
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The stb live-events preview pager: the countdown before the window, play inside it. */
@RunWith(RobolectricTestRunner::class)
class StbLiveEventsPreviewScreenTest {
    @Test
    fun previewCountsDownAndPlaysOnlyInsideTheWindow() {
        val useCase = LiveEventsUseCase(runBlocking { standIn().liveEvents }, MasterBrain(), null)
        val viewModel = StbLiveEventsViewModel(useCase)
        val dialogs = DialogManager()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { CompositionLocalProvider(LocalDialogManager provides dialogs, LocalAppLocalizator provides AppLocalizator(activity)) { StbLiveEventsScreen(viewModel) } }
        // No lifecycle observer is attached here, so the view model's start logic is run by hand
        // after setContent.
        viewModel.onCreateLogic()
        val screen = ComposeProbe(activity)
        screen.idleUntil { "Gala Concert" in screen.texts() }

        // The upcoming free event's page: its countdown, and no play button before it starts.
        screen.click("Gala Concert")
        // Either prefix is accepted, so the check passes whether the time left shows as 0 days and
        // 23 hours or as 1 day.
        screen.idleUntil { screen.texts().any { it.startsWith("Starts in 0 d 23:") || it.startsWith("Starts in 1 d") } }
        // On the stb, an event not yet started has no Play button at all, so no dialog can be
        // raised.
        assertTrue("Play" !in screen.texts())

        // The running event's page plays.
        runBlocking {
            // The action goes to the use case directly, with isFromBack true, and the screen
            // follows the model.
            useCase.handleAction(LiveEventsAction.UpdateModelAction(null, LiveEventsState.List(SourceDataType.DefaultType), NavigationItems.LIVE_EVENTS_MAIN, true))
        }
        screen.idleUntil { "Cup Final" in screen.texts() }
        screen.click("Cup Final")
        // "LIVE" marks a running event's page.
        screen.idleUntil { "LIVE" in screen.texts() }
        assertTrue(screen.texts().none { it.startsWith("Starts in") })
        screen.click("Play")
        screen.idleUntil { viewModel.uiState.value is StbLiveEventsPlayerUiState.Content }
        assertEquals(401, (viewModel.uiState.value as StbLiveEventsPlayerUiState.Content).selectedItem.id)
        // Playing a running event raises no dialog.
        assertEquals(null, dialogs.dialogDefaultDto.value)
    }

    /** From the app's start on a TV box: the LIVE_EVENTS_MAIN route's preview counts down before an event, plays inside one. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television")
    fun fromTheStartCountdownThenPlayInsideTheWindow() {
        BackendStandIn.baseUrl
        val box = AppFrame().logIn()
        box.open("LIVE_EVENTS_MAIN")
        box.await("events") { box.texts().containsAll(listOf("Cup Final", "Gala Concert")) }
        box.click("Gala Concert")
        box.await("countdown") { box.texts().any { it.startsWith("Starts in") } }
        assertTrue("Play" !in box.texts())
        // Back from the preview returns to the list, where no countdown shows.
        box.activity.onBackPressedDispatcher.onBackPressed()
        box.await("events again") { "Cup Final" in box.texts() && box.texts().none { it.startsWith("Starts in") } }
        box.click("Cup Final")
        box.await("running event") { "LIVE" in box.texts() }
        box.click("Play")
        // The factory never creates anything, so this only works because the route has already put
        // the view model in the current entry's store.
        val vm = androidx.lifecycle.ViewModelProvider(box.navController().currentBackStackEntry!!.viewModelStore, object : androidx.lifecycle.ViewModelProvider.Factory {})[StbLiveEventsViewModel::class.java]
        // Playing means the player state and the player's media path ending in the event's id,
        // 401.
        box.await("plays") { vm.uiState.value is StbLiveEventsPlayerUiState.Content && box.playing() == "/media/event/401.wav" }
        assertEquals(401, (vm.uiState.value as StbLiveEventsPlayerUiState.Content).selectedItem.id)
    }

    /** From the app's start on a TV box: an event in the home's row opens its preview; Back returns home. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television")
    fun fromTheStartAHomeRowEventOpensItsPreview() {
        BackendStandIn.baseUrl
        val box = AppFrame().logIn()
        // The card is clickable once its row has settled.
        box.await("home's event clicked") { runCatching { box.click("Cup Final") }.isSuccess }
        box.await("the event's preview") { "LIVE" in box.texts() }
        box.activity.onBackPressedDispatcher.onBackPressed()
        // Back home, the card is listed again and the preview's "LIVE" is gone.
        box.await("home again") { "Cup Final" in box.texts() && "LIVE" !in box.texts() }
        // Back from a preview opened at home must not reach the app's exit prompt.
        assertTrue("Do you want to exit the app?" !in box.texts())
    }
}
