/*
 * Drives TvUseCase through the STB and mobile TV view models over a FakeTvRepository of twenty
 * channels. The tests cover category filtering and paging, switching channels by number, channels
 * handed over through MasterBrain events, the PIN gate and the programme on air. A channel the use
 * case starts appears in a view model's mediaObjectStateFlow, and a refused one appears in its
 * dialogState. Asynchronous results are waited on with awaitThat before they are read.
 */
package com.tordanor.android.tv_ui

import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_core.FakeTvRepository
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.tv_core.TestCategoryType
import com.tordanor.android.tv_core.TvTordanorMediaObject
import com.tordanor.android.tv_core.TvAction
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_core.awaitThat
import com.tordanor.android.tv_core.channel
import com.tordanor.android.tv_core.setupConfig
import com.tordanor.android.tv_core.storeSubscriberPin
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.TvMainAction
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.stb.QCSState
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableSharedFlow
import com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator.PageIndicatorController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * JUnit builds a new instance for every test, so lineUp, the repository, the brain and the use
 * case start fresh each time. The stored PIN and PinCodeLockedUtils live outside the instance, so
 * setUp resets them.
 */
@RunWith(RobolectricTestRunner::class)
class TvChannelsTest {
    // Category 1 holds the even ids, category 2 the odd ones; channel 4 is PIN-locked.
    private val lineUp = (1..20).map { channel(it, 100 + it, locked = it == 4) }
    /**
     * After channel 3 is started, its savedChannelIds is checked to hold that id alone.
     */
    private val repository = FakeTvRepository(lineUp)
    /**
     * Events sent on this brain reach useCase, which is how the hand-over test passes a channel in
     * before a view model exists.
     */
    private val brain = MasterBrain()
    private val useCase = TvUseCase(repository, brain, ChannelModel(), null)

    @Before
    fun setUp() {
        // Non-guest configuration. The PIN 1234 stored next is the one the locked-channel test
        // accepts, while 0000 is refused.
        setupConfig(guest = false)
        storeSubscriberPin("1234")
        PinCodeLockedUtils.clear()
    }

    @Test
    fun browseByCategoryInTheStbListAndTheMobileGridThenStartAChannel() = runBlocking {
        // Only the STB model is started explicitly. Its list shows category 1, hence the even ids
        // below.
        val stb = StbTvViewModel(useCase)
        stb.start()
        awaitThat { stb.uiState.value is TvListUiState.Content }
        val list = stb.uiState.value as TvListUiState.Content
        assertEquals(listOf(2, 4, 6, 8, 10, 12, 14, 16, 18, 20), list.pagingSourceChannels.getDataList().map { it.id })
        // Ten channels at eight a page: the page indicator has two pages, the ninth is on the second.
        assertEquals(2, list.pagingSourceChannels.pageCount())
        // Pages are zero-based and hold eight: the ninth channel, at index 8, gives 8 / 8 = page
        // 1.
        assertEquals(1, list.pagingSourceChannels.pageOf(8))
        // A controller for 10 items at the list's page size, starting on page 0.
        val indicator = PageIndicatorController(list.pagingSourceChannels.getDataList().size, list.pagingSourceChannels.getPageSize(), 0)
        assertEquals(2, indicator.pagesCount)
        // Page 0 to page 1 succeeds, and page 1 begins at 1 × 8 = index 8. A further next fails
        // because there is no page 2.
        assertTrue(indicator.next())
        assertEquals(8, indicator.firstIndexOf(indicator.currentPage.value))
        assertFalse(indicator.next())
        // Scrolling to index 3 brings the current page back to 3 / 8 = 0.
        indicator.onListScrolled(3)
        assertEquals(0, indicator.currentPage.value)

        val mobile = MobileTvViewModel(useCase)
        // The mobile model is not started; the category click alone loads category 2, which holds
        // the odd ids.
        mobile.onAction(TvMainAction.OnCategoryClick(TestCategoryType(2)))
        awaitThat { (mobile.gridUiState.value as? TvMainUiState.ContentGridType)?.state?.type?.typeId == 2 }
        val grid = mobile.gridUiState.value as TvMainUiState.ContentGridType
        assertEquals(listOf(1, 3, 5), grid.pagingSourceChannels!!.dataList.take(3).map { it.id })

        // dataList[1] is channel id 3.
        mobile.onAction(TvMainAction.OnChannelClick(grid.pagingSourceChannels.dataList[1]))
        awaitThat { mobile.mediaObjectStateFlow.value != null }
        val mediaObject = mobile.mediaObjectStateFlow.value as TvTordanorMediaObject
        assertEquals(3, mediaObject.channel.id)
        // requestUrl() is called before playerItemFlow is read, and the URL it yields ends in the
        // channel id, 3.mpd.
        mediaObject.requestUrl()
        assertEquals("http://localhost:8080/stream/live/3.mpd", mediaObject.playerItemFlow.value!!.mediaUrl!!.playbackUrl)
        assertEquals(listOf(3), repository.savedChannelIds)
    }

    @Test
    fun quickChannelSwitchByTypedNumberFindsAndStartsThatChannel() = runBlocking {
        val stb = StbTvViewModel(useCase)
        // The same UiUpdater is shared by the view model and the QCS controller, so the search
        // answer reaches the controller.
        val updater = UiUpdater()
        stb.uiUpdater = updater
        // An object that is both a FunctionReferenceImpl naming
        // StbTvViewModel.searchChannel(String) and a Function1; its invoke only calls
        // stb.searchChannel.
        val search = object : FunctionReferenceImpl(1, stb, StbTvViewModel::class.java, "searchChannel", "searchChannel(Ljava/lang/String;)V", 0), Function1<String, Any?> {
            override fun invoke(p1: String): Any? = stb.searchChannel(p1)
        }
        // The controller is launched in the runBlocking scope, so its collector is a child
        // coroutine of the test.
        val qcs = StbQCSController(updater, this@runBlocking, search, false, false)
        // The controller's collector has to be running before the answer is posted.
        awaitThat { (updater.updatedItemFlow as MutableSharedFlow).subscriptionCount.value > 0 }
        "107".forEach { qcs.inputAdd(it.toString()) }
        // Channel numbers are 100 + id, so the typed 107 finds id 7.
        stb.searchChannel(qcs.qcsState.value.channelNumber)
        awaitThat { qcs.qcsState.value is QCSState.Success }
        val found = (qcs.qcsState.value as QCSState.Success).channelDto.channelItem
        assertEquals(7, found.id)
        stb.onAction(TvMainAction.OnChannelClick(found))
        awaitThat { stb.mediaObjectStateFlow.value != null }
        assertEquals(7, stb.mediaObjectStateFlow.value!!.contentId)

        // 999 lies outside the numbers 101 to 120, so no channel matches and the state turns to
        // Error.
        stb.searchChannel("999")
        awaitThat { qcs.qcsState.value is QCSState.Error }
        // runBlocking waits for its children, so the controller's running collector would keep the
        // test from returning.
        coroutineContext.cancelChildren()
    }

    @Test
    fun aChannelOpenedFromAnotherScreenStartsThereOnce() = runBlocking {
        // The navigation starts the channel before the screen it opens listens: the screen takes it, once.
        brain.sendEvent(BrainEvent.PreNavigationSetupEvent(CommonAction.SelectAction(TestCategoryType(1), lineUp[5])))
        // This model is built after the event was sent, and it takes the pending lineUp[5], id 6,
        // when created.
        val stb = StbTvViewModel(useCase)
        assertEquals(6, stb.mediaObjectStateFlow.value!!.contentId)
        // A second model on the same use case gets nothing, because the pending channel was taken
        // once.
        assertNull(StbTvViewModel(useCase).mediaObjectStateFlow.value)
        // A listening screen starts it too.
        brain.sendEvent(BrainEvent.PreNavigationSetupEvent(CommonAction.SelectAction(TestCategoryType(1), lineUp[7])))
        awaitThat { stb.mediaObjectStateFlow.value!!.contentId == 8 }
        // A channel that the home plays itself (no TV screen listens) is no later TV screen's.
        val home = TvUseCase(repository, MasterBrain(), ChannelModel(), null)
        home.onBrainEvent(BrainEvent.PreNavigationSetupEvent(TvAction.PlayChannel(lineUp[2])))
        assertNull(StbTvViewModel(home).mediaObjectStateFlow.value)
        // A refused one brings its refusal (the PIN) to the screen it opens.
        val opened = TvUseCase(repository, MasterBrain(), ChannelModel(), null)
        // lineUp[3] is the locked channel 4, so the pending start becomes a PIN gate for the next
        // view model.
        opened.onBrainEvent(BrainEvent.PreNavigationSetupEvent(CommonAction.SelectAction(TestCategoryType(1), lineUp[3])))
        assertEquals(ChannelGate.PIN, StbTvViewModel(opened).dialogState.value?.gate)
    }

    /** A started channel brings its programmes: the player's bar takes the one on air. */
    @Test
    fun aStartedChannelKnowsTheProgrammeOnAir() {
        val now = System.currentTimeMillis()
        // Times are in milliseconds; only the second programme spans now, from one hour before to
        // one hour after.
        val guide = listOf(EpgProgramme(1, "Earlier", now - 7_200_000, now - 3_600_000, null, null), EpgProgramme(2, "On air", now - 3_600_000, now + 3_600_000, null, null))
        // The guide map is keyed by channel id, and 6 is lineUp[5].
        val stb = StbTvViewModel(TvUseCase(FakeTvRepository(lineUp, mapOf(6 to guide)), brain, ChannelModel(), null))
        stb.onAction(TvMainAction.OnChannelClick(lineUp[5]))
        awaitThat { stb.mediaObjectStateFlow.value?.provideMediaInfoObject() != null }
        val onAir = stb.mediaObjectStateFlow.value!!.provideMediaInfoObject()!!
        // startTime is in seconds, so it is compared with (now − 3,600,000) / 1000.
        assertEquals("On air" to (now - 3_600_000) / 1000, onAir.title to onAir.startTime)
        // In a gap of the guide none is on air: the bar takes no other programme.
        val gap = listOf(EpgProgramme(3, "Earlier", now - 7_200_000, now - 3_600_000, null, null), EpgProgramme(4, "Later", now + 3_600_000, now + 7_200_000, null, null))
        // Channel 7, lineUp[6], gets a guide with a gap from one hour before now to one hour
        // after.
        val other = StbTvViewModel(TvUseCase(FakeTvRepository(lineUp, mapOf(7 to gap)), brain, ChannelModel(), null))
        other.onAction(TvMainAction.OnChannelClick(lineUp[6]))
        // Waiting for both programmes makes sure the null below is not just guide data still
        // loading.
        awaitThat { other.mediaObjectStateFlow.value?.mediaInfo?.size == 2 }
        assertEquals(null, other.mediaObjectStateFlow.value!!.provideMediaInfoObject())
    }

    @Test
    fun typedNumberStartsTheChannelDirectly() {
        val stb = StbTvViewModel(useCase)
        // No QCS controller is involved; the typed 107 starts channel 7 through the action alone.
        stb.onAction(TvMainAction.OnNumberTyped("107"))
        awaitThat { stb.mediaObjectStateFlow.value != null }
        assertEquals(7, stb.mediaObjectStateFlow.value!!.contentId)
    }

    @Test
    fun lockedChannelAsksThePinAndStartsOnlyWithTheRightOne() {
        val stb = StbTvViewModel(useCase)
        // lineUp[3] is channel 4, the only locked one in lineUp.
        val locked = lineUp[3]
        stb.onAction(TvMainAction.OnChannelClick(locked))
        awaitThat { stb.dialogState.value != null }
        assertEquals(ChannelGate.PIN, stb.dialogState.value!!.gate)
        assertNull(stb.mediaObjectStateFlow.value)

        // A wrong PIN leaves the gate on PIN and starts nothing.
        stb.onAction(TvMainAction.OnPinEntered(locked, "0000"))
        assertEquals(ChannelGate.PIN, stb.dialogState.value!!.gate)
        stb.onAction(TvMainAction.OnPinEntered(locked, "1234"))
        awaitThat { stb.mediaObjectStateFlow.value != null }
        assertEquals(4, stb.mediaObjectStateFlow.value!!.contentId)
        // The right PIN also clears the dialog state.
        assertNull(stb.dialogState.value)
    }
}
