/*
 * Builds a live events view model over LiveEventsUseCase, waits for its list to hold three events,
 * and picks the live, upcoming and ended ones by id. It checks the countdown that formCounterValue
 * derives from each event's start and end times. It then runs PlayClickSuccessAction for each
 * event. The upcoming and ended events must set the default dialog to event_not_started. The live
 * one must move the view model to its player state with that event selected and no dialog shown.
 * One DialogManager serves all three clicks, so its default dialog is reset between them.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.preview

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.StbDefaultDialogDto
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsListUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPlayerUiState
import com.tordanor.android.vod_core.awaitTrue
import com.tordanor.android.vod_core.standIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The preview's play button: inside the event's window it plays, outside it says "not started". */
@RunWith(RobolectricTestRunner::class)
class LiveEventsPlayTest {
    @Test
    fun countdownAndPlayOnlyInsideTheWindow() = runBlocking {
        val useCase = LiveEventsUseCase(standIn().liveEvents, MasterBrain(), null)
        val viewModel = StbLiveEventsViewModel(useCase)
        viewModel.onCreateLogic()
        // The as? cast yields null, so the condition is false, until the state is Content and its
        // paging list holds all three events.
        awaitTrue { (viewModel.uiState.value as? StbLiveEventsListUiState.Content)?.pagingSourceItems?.dataList?.size == 3 }
        val list = viewModel.uiState.value as StbLiveEventsListUiState.Content
        // Null entries are dropped so the events can be keyed by id; getValue below throws,
        // failing the test, if any of 401, 402 or 403 is absent.
        val events = list.pagingSourceItems.dataList.filterNotNull().associateBy { it.id }
        val live = events.getValue(401)
        val upcoming = events.getValue(402)
        val ended = events.getValue(403)

        // Countdown: the upcoming event starts in about a day; the live one has started and not ended.
        val counter = formCounterValue(upcoming.startTime, upcoming.endTime)
        assertFalse(counter.isStarted)
        // Roughly one day can be reported either way, so both are accepted: 23 or more hours, or a
        // days field of 1.
        assertTrue(counter.hours >= 23 || counter.days == 1L)
        formCounterValue(live.startTime, live.endTime).let { assertTrue(it.isStarted && !it.isEnded) }

        val dialogs = DialogManager()
        // Each call builds a fresh PlayClickSuccessAction and invokes it at once. It is given the
        // view model's onAction as its callback and an UpdateModelAction that asks for the player
        // state of the list's type. It also gets the shared DialogManager, where a refusal shows
        // up.
        fun play(event: LiveEvent) = PlayClickSuccessAction(
            event,
            viewModel::onAction,
            LiveEventsAction.UpdateModelAction(event, LiveEventsState.Player(list.state.type), NavigationItems.LIVE_EVENTS_PREVIEW, false),
            dialogs,
        ).invoke()

        play(upcoming)
        assertEquals(StbDefaultDialogDto(R.string.event_not_started), dialogs.dialogDefaultDto.value)
        // The dialog is cleared so the next assertion only sees what the ended event's click sets.
        dialogs.updateDefaultDialogDto(null)
        play(ended)
        assertEquals(StbDefaultDialogDto(R.string.event_not_started), dialogs.dialogDefaultDto.value)
        dialogs.updateDefaultDialogDto(null)

        play(live)
        // The live event goes through viewModel.onAction, and the player state is reached
        // asynchronously, so it is awaited rather than read at once.
        awaitTrue { viewModel.uiState.value is StbLiveEventsPlayerUiState.Content }
        assertEquals(401, (viewModel.uiState.value as StbLiveEventsPlayerUiState.Content).selectedItem.id)
        // A click that plays must leave the default dialog untouched, which the two resets above
        // make observable.
        assertNull(dialogs.dialogDefaultDto.value)
    }
}
