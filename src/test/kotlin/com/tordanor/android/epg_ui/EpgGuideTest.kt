/*
 * Tests the TV programme guide's view models against a fake repository, with the use case's clock
 * pinned to noon of the current local day. Every test builds its guide through openGuide(), which
 * starts the StbEpgViewModel and waits for Content, then drives it with EpgAction values and reads
 * back uiState, refusalState and mediaObjectStateFlow. The MasterBrain, ChannelModel and both use
 * cases are shared within a test, so category switches and brain actions made through one are seen
 * by the other. setUp resets the signed-in config and the PIN unlocks, because single tests turn
 * guest mode on.
 */
package com.tordanor.android.epg_ui

import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.catchup_core.CatchupTordanorMediaObject
import com.tordanor.android.epg_core.EpgModel
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_core.FakeTvRepository
import com.tordanor.android.tv_core.TvTordanorMediaObject
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_core.awaitThat
import com.tordanor.android.tv_core.TestCategoryType
import com.tordanor.android.tv_core.channel
import com.tordanor.android.tv_core.setupConfig
import java.util.Calendar
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import org.robolectric.RuntimeEnvironment
import androidx.compose.runtime.CompositionLocalProvider
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgViewModel
import com.tordanor.android.epg_ui.presentation.mobile.compose.MobileEpgMainScreen
import com.tordanor.media_ui.ComposeProbe
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpgGuideTest {
    /**
     * One hour in milliseconds (60 * 60 * 1000); all programme times are built from it.
     */
    private val hour = 3_600_000L
    /**
     * Local midnight of the day the test runs, so programme times fall on calendar days however
     * the wall clock stands.
     */
    private val today = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    /**
     * Noon today; programme 21 (08:00–09:00) has ended by then, 22 (11:00–13:00) is on air and 23
     * (14:00–15:00) is still to come.
     */
    private val now = today + 12 * hour

    /**
     * Title is "P" plus the id and the end is start + hours * hour, so programme(22, today + 11 *
     * hour, 2) runs 11:00–13:00.
     */
    private fun programme(id: Int, start: Long, hours: Int = 1) = EpgProgramme(id, "P$id", start, start + hours * hour, null, "about $id")

    // Category 1: channel 2 keeps recordings 7 days, channel 4 is locked, channel 6 is paid.
    private val ch2 = channel(2, 102, catchupDays = 7)
    private val ch4 = channel(4, 104, locked = true)
    private val ch6 = channel(6, 106, free = false)
    private val ch3 = channel(3, 103) // category 2
    /**
     * Channel 2's list is out of time order and includes 20 (21:00 yesterday) and 24 (01:00
     * tomorrow), so the day tests show both sorting and per-day filtering.
     */
    private val repository = FakeTvRepository(
        listOf(ch2, ch4, ch6, ch3),
        mapOf(
            2 to listOf(programme(23, today + 14 * hour), programme(21, today + 8 * hour), programme(22, today + 11 * hour, 2), programme(20, today - 3 * hour), programme(24, today + 25 * hour)),
            4 to listOf(programme(40, today + 9 * hour)),
            6 to listOf(programme(60, today + 10 * hour)),
        ),
    )
    private val brain = MasterBrain()
    private val channelModel = ChannelModel()
    private val tvUseCase = TvUseCase(repository, brain, channelModel, null)
    /**
     * The clock is pinned to now, so which programmes count as ended, on air or upcoming never
     * depends on when the test runs.
     */
    private val epgUseCase = EpgUseCase(repository, channelModel, brain).apply { clock = { now } }

    @Before
    fun setUp() {
        // Tests change guest mode and unlock channels, so each one starts signed in with no PIN
        // unlocks left over.
        setupConfig(guest = false)
        PinCodeLockedUtils.clear()
    }

    /**
     * Returns only once the first Content state is out; the tests cast uiState to Content straight
     * away.
     */
    private fun openGuide(): StbEpgViewModel = StbEpgViewModel(epgUseCase, tvUseCase).apply {
        start()
        awaitThat { uiState.value is EpgMainUiState.Content }
    }

    /**
     * Throws ClassCastException if the state is anything but Content.
     */
    private fun StbEpgViewModel.content() = uiState.value as EpgMainUiState.Content

    @Test
    fun guideListsADaysProgrammesInTimeOrderAndMovesThroughDays() {
        val vm = openGuide()
        // Three days are offered: yesterday, today and tomorrow, each as a midnight timestamp
        // DAY_MILLIS apart.
        assertEquals(listOf(today - EpgModel.DAY_MILLIS, today, today + EpgModel.DAY_MILLIS), vm.content().days)
        // Today keeps 21, 22 and 23 in start order (08:00, 11:00, 14:00); 20 and 24 start on other
        // days.
        assertEquals(listOf(21, 22, 23), vm.content().items.first { it.tvChannel.id == 2 }.programmes.map { it.id })

        vm.onAction(EpgAction.SelectDate(today - EpgModel.DAY_MILLIS))
        awaitThat { vm.content().selectedDay == today - EpgModel.DAY_MILLIS }
        // On yesterday only programme 20 (21:00) remains.
        assertEquals(listOf(20), vm.content().items.first { it.tvChannel.id == 2 }.programmes.map { it.id })
    }

    @Test
    fun aChannelTypedOutsideTheShownCategoryTurnsTheGuideToTheFirst() {
        val vm = openGuide()
        vm.onAction(EpgAction.SelectType(TestCategoryType(2)))
        awaitThat { vm.content().selectedType == TestCategoryType(2) }
        // A content refresh (after a sync) keeps the guide's own category.
        runBlocking { brain.sendEvent(com.tordanor.android.base_core.domain.main_frame.BrainEvent.ContentUpdatedEvent) }
        assertEquals(TestCategoryType(2), epgUseCase.model.selectedType)
        // Channel 2 sits in category 1, so selecting it while category 2 is shown switches the
        // guide to category 1.
        vm.onAction(EpgAction.SelectChannel(ch2))
        awaitThat { vm.content().selectedChannel?.id == 2 }
        assertEquals(TestCategoryType(1), vm.content().selectedType)
        assertTrue(vm.content().items.any { it.tvChannel.id == 2 })
    }

    @Test
    fun pickingAProgrammeOffersCatchupOnlyWhenItEndedOnACatchupChannel() {
        val vm = openGuide()
        val items = vm.content().items
        // Selects one programme, waits for it to become selectedItem, and returns its catch-up
        // programme (null when none is offered).
        fun pick(channelId: Int, programmeId: Int): Any? {
            val item = items.first { it.tvChannel.id == channelId }
            vm.onAction(EpgAction.SelectProgramme(item.tvChannel, item.programmes.first { it.id == programmeId }))
            awaitThat { vm.content().selectedItem?.epgProgramme?.id == programmeId }
            return vm.content().selectedItem!!.catchupProgramme
        }
        assertNotNull(pick(2, 21)) // ended this morning
        assertNull(pick(2, 22)) // on air
        assertNull(pick(2, 23)) // later today
        assertNull(pick(6, 60)) // ended, but the channel keeps no recordings
    }

    @Test
    fun goLiveAndPlayCatchupReachTheStreamsWhileLockedAndGuestPaidChannelsAreRefused() = runBlocking {
        val vm = openGuide()
        val brainActions = mutableListOf<BrainAction>()
        // UNDISPATCHED starts collecting before launch returns, so no brain action sent by the
        // later onAction calls is missed.
        val job = GlobalScope.launch(start = CoroutineStart.UNDISPATCHED) { brain.actionFlow.collect { brainActions += it } }

        // Channel 4 is locked: the view model refuses it and asks for the PIN, and no media object
        // is set.
        vm.onAction(EpgAction.PlayLive(ch4))
        awaitThat { vm.refusalState.value != null }
        assertTrue(vm.isPinRequested())
        assertNull(vm.mediaObjectStateFlow.value)

        vm.onAction(EpgAction.PlayLive(ch2))
        awaitThat { vm.mediaObjectStateFlow.value is TvTordanorMediaObject }
        // The stream URL is only filled in after requestUrl(); the live path ends in the channel
        // id.
        vm.mediaObjectStateFlow.value!!.requestUrl()
        assertEquals("http://localhost:8080/stream/live/2.mpd", vm.mediaObjectStateFlow.value!!.playerItemFlow.value!!.mediaUrl!!.playbackUrl)

        val past = vm.content().items.first { it.tvChannel.id == 2 }.programmes.first { it.id == 21 }
        // Programme 21 ended this morning on the 7-day catch-up channel, so its recording plays,
        // and its URL carries both channel and programme ids.
        vm.onAction(EpgAction.PlayCatchup(ch2, past))
        awaitThat { vm.mediaObjectStateFlow.value is CatchupTordanorMediaObject }
        val recording = vm.mediaObjectStateFlow.value!!
        recording.requestUrl()
        assertEquals("http://localhost:8080/stream/catchup/2/21.mpd", recording.playerItemFlow.value!!.mediaUrl!!.playbackUrl)

        // As a guest the paid channel 6 is refused with the GUEST gate, the brain receives
        // SignRegAction, and the recording stays as the media object.
        setupConfig(guest = true)
        vm.onAction(EpgAction.PlayLive(ch6))
        awaitThat { vm.refusalState.value?.gate == ChannelGate.GUEST }
        awaitThat { BrainAction.SignRegAction in brainActions }
        assertEquals(recording, vm.mediaObjectStateFlow.value)
        // The collector runs in GlobalScope, so it lasts past the test unless cancelled here.
        job.cancel()
    }

    /**
     * On the phone, a guest picking an ended programme of a free catch-up channel is offered its recording, as on the stb;
     * its times follow the clock picked in settings.
     */
    @Test
    fun aPhoneGuestIsOfferedTheRecordingOfAFreeChannel() {
        setupConfig(guest = true)
        // A 24-hour clock makes programme 21's dialog read "08:00 - 09:00".
        TordanorSharedPreferences(RuntimeEnvironment.getApplication()).setTimeFormat(24)
        val vm = MobileEpgViewModel(epgUseCase, tvUseCase).apply { start() }
        awaitThat { vm.uiState.value is EpgMainUiState.Content }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) {
                // The screen is drawn with the Content the view model held at that moment, not
                // with a flow it keeps collecting.
                MobileEpgMainScreen(vm::onAction, vm.uiState.value as EpgMainUiState.Content, false, {}, vm::onGridAction)
            }
        }
        val guide = ComposeProbe(activity.window.decorView)
        guide.idle()
        guide.click("P21")
        // The dialog comes up asynchronously; up to ten idle passes are run until Robolectric
        // records it.
        repeat(10) { if (ShadowDialog.getLatestDialog() == null) guide.idle() }
        val dialog = ComposeProbe(ShadowDialog.getLatestDialog().window!!.decorView)
        dialog.idle()
        // The dialog's texts are the failure message, so a failed run shows what the dialog held.
        assertTrue(dialog.texts().toString(), "Play" in dialog.texts() && "08:00 - 09:00" in dialog.texts())
    }
}
