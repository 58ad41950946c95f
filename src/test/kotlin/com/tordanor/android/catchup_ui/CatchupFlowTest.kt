/*
 * Drives the catch-up feature through CatchupUseCase over a FakeTvRepository that holds three
 * catch-ups. The flow goes from browsing categories, channels and programmes to a stream URL, and
 * covers the phone grid's taps and sign-in dialog. It also checks the access gates that refuse
 * playback, the payment recheck, and what a log out clears. JUnit builds a fresh instance for each
 * test, so every test gets its own repository and use case, while setUp resets the shared config
 * and PIN state. A refused play shows up in refusalState as a ChannelGate, and the media object
 * stays unset.
 */
package com.tordanor.android.catchup_ui

import androidx.compose.runtime.CompositionLocalProvider
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogController
import com.tordanor.android.base_ui.compose.mobile.LocalCrutchDialogController
import com.tordanor.android.catchup_ui.presentation.CatchupScreen
import com.tordanor.android.catchup_ui.presentation.mobile.MobileCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.mobile.compose.main.MobileCatchupsMainScreen
import com.tordanor.android.tv_ui.ScreenHost
import com.tordanor.android.ui_mobile.compose.CrutchDialogComponent
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupChannel
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.catchup_core.CatchupFeatureAction
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_core.createCatchupMediaObject
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_core.FakeTvRepository
import com.tordanor.android.tv_core.awaitThat
import com.tordanor.android.tv_core.setupConfig
import com.tordanor.android.tv_core.storeSubscriberPin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatchupFlowTest {
    /**
     * A day in milliseconds. base is 20,000 days after the epoch, so programme times are fixed and
     * never read from the clock.
     */
    private val day = 86_400_000L
    private val base = 20_000L * day

    /**
     * Each id n becomes an hour-long programme "Pn" that starts n hours after base. For example,
     * id 2 runs from base + 7,200,000 to base + 10,800,000. The list comes back in reverse id
     * order.
     */
    private fun recorded(channelId: Int, vararg ids: Int) = ids.map { EpgProgramme(it, "P$it", base + it * 3_600_000L, base + (it + 1) * 3_600_000L, null, null) }.reversed()

    // News (1): open channel 11 and locked-and-blocked channel 12; Sport (2): paid channel 13.
    private val open = Catchup(1, CatchupChannel(11, "Open", free = true), listOf(1))
    /**
     * locked brings the PIN gate and isBlockedByAcl the ACL gate;
     * playGoesThroughPinThenAclThenPaidOrGuest expects PIN on the first try and ACL on the next.
     */
    private val guarded = Catchup(2, CatchupChannel(12, "Guarded", locked = true, isBlockedByAcl = true), listOf(1))
    /**
     * free = false gives a PAID refusal to a subscriber and a GUEST refusal to a guest.
     */
    private val paid = Catchup(3, CatchupChannel(13, "Paid", free = false), listOf(2))
    /**
     * Channel 11 has programmes 1–3, and channels 12 and 13 have one each. The fake records every
     * stream URL path it is asked for in urlRequests.
     */
    private val repository = FakeTvRepository(emptyList(), mapOf(11 to recorded(11, 1, 2, 3), 12 to recorded(12, 4), 13 to recorded(13, 5)), listOf(open, guarded, paid))
    private val useCase = CatchupUseCase(repository, MasterBrain(), null, ChannelModel())

    @Before
    fun setUp() {
        // Some tests switch to guest partway through, so each test starts signed in again.
        setupConfig(guest = false)
        // The PIN gate checks entries against this stored subscriber PIN.
        storeSubscriberPin("1234")
        // Drops PIN state that an earlier test in the same JVM may have left.
        PinCodeLockedUtils.clear()
    }

    /**
     * The cast throws if the state is not Content, so callers first await Content.
     */
    private fun CatchupScreen.main() = uiState.value as CatchupMainUiState.Content

    @Test
    fun categoriesThenChannelsThenProgrammesThenPlayReachesTheRecordingsStream() = runBlocking {
        val vm = StbCatchupViewModel(useCase)
        vm.start()
        awaitThat { vm.uiState.value is CatchupMainUiState.Content }
        // The categories come from the catch-ups' type lists: 1 for open and guarded, 2 for paid.
        // Only category 1's catch-ups are listed at first.
        assertEquals(listOf(1, 2), vm.main().types.map { it.typeId })
        assertEquals(listOf(1, 2), vm.main().catchups.persistentList.map { it.id })

        // With no programme and no channel, selecting a catch-up opens its programme list and does
        // not play.
        vm.onAction(CatchupAction.SelectCatchupAction(open, null, null))
        awaitThat { vm.main().selectedCatchupData != null }
        val programmes = vm.main().selectedCatchupData!!.programmes
        assertEquals(listOf(1, 2, 3), programmes.map { it.id })

        // Selecting programme P2 together with the open channel passes every gate and switches to
        // the player state.
        vm.onAction(CatchupAction.SelectCatchupAction(open, programmes[1], open.catchupChannel))
        awaitThat { vm.uiState.value is CatchupPlayerUiState.Content }
        val media = vm.mediaObjectStateFlow.value!!
        // The expected URL carries channel 11 and programme 2.
        media.requestUrl()
        assertEquals("http://localhost:8080/stream/catchup/11/2.mpd", media.playerItemFlow.value!!.mediaUrl!!.playbackUrl)

        // Back returns to the main state. Switching to category 2 then leaves only catch-up 3.
        vm.onAction(CatchupAction.OnBack)
        awaitThat { vm.uiState.value is CatchupMainUiState.Content }
        vm.onAction(CatchupFeatureAction.SelectType(vm.main().types[1]))
        awaitThat { vm.main().featureState.type.typeId == 2 }
        assertEquals(listOf(3), vm.main().catchups.persistentList.map { it.id })
    }

    /** The phone keeps its screen model for the app's run: after a log out it no longer plays the last session's recording. */
    @Test
    fun aNewSessionDoesNotReplayTheLastRecording() = runBlocking {
        val vm = MobileCatchupViewModel(useCase)
        vm.start()
        awaitThat { vm.uiState.value is CatchupMainUiState.Content }
        vm.onAction(CatchupAction.SelectCatchupAction(open, null, null))
        awaitThat { vm.main().selectedCatchupData != null }
        vm.onAction(CatchupAction.SelectCatchupAction(open, vm.main().selectedCatchupData!!.programmes[1], open.catchupChannel))
        awaitThat { vm.uiState.value is CatchupPlayerUiState.Content }
        // ClearEvent is given straight to the use case, and start() then rebuilds the screen. The
        // media object and the player state must not survive this.
        useCase.onBrainEvent(com.tordanor.android.base_core.domain.main_frame.BrainEvent.ClearEvent)
        vm.start()
        assertNull(vm.mediaObjectStateFlow.value)
        assertTrue(vm.uiState.value !is CatchupPlayerUiState.Content)
    }

    @Test
    fun phoneChannelGridTapOpensProgrammesAndAGuestOnAPaidChannelIsAskedToSignIn() {
        val vm = MobileCatchupViewModel(useCase)
        val dialogs = CrutchDialogController()
        // The main screen is composed only once the state is Content. Before start() runs, only
        // the dialog component is drawn.
        val host = ScreenHost {
            CompositionLocalProvider(LocalCrutchDialogController provides dialogs) {
                (vm.uiState.value as? CatchupMainUiState.Content)?.let { MobileCatchupsMainScreen(it, vm::onAction, false) }
                CrutchDialogComponent()
            }
        }
        vm.start()
        host.laidOutWait("the channel grid") { "Open" in host.texts() }
        host.click("Open")
        host.laidOutWait("its programmes") { "P1" in host.texts() }

        // A guest's tap on a paid channel opens its programmes and the frame's dialog; signing in is asked for.
        setupConfig(guest = true)
        // The config is now a guest's, and category 2 holds the paid channel.
        vm.onAction(CatchupFeatureAction.SelectType(vm.main().types[1]))
        host.laidOutWait("the paid channel") { "Paid" in host.texts() }
        host.click("Paid")
        host.laidOutWait("the sign-in dialog") { "Sign in to watch" in host.texts() }
        // Confirming the sign-in dialog ends in a GUEST refusal and clears the controller's
        // dialog.
        host.click("Sign in to watch")
        host.laidOutWait("the refusal") { vm.refusalState.value != null }
        assertEquals(ChannelGate.GUEST, vm.refusalState.value!!.gate)
        assertNull(dialogs.crutchDialogItem.value)
        host.close()
    }

    @Test
    fun playGoesThroughPinThenAclThenPaidOrGuest() {
        val vm = StbCatchupViewModel(useCase)
        fun refusalOf(catchup: Catchup): ChannelGate {
            // Clears the last refusal first, so that the awaitThat below sees this attempt's gate
            // and not the previous one.
            vm.dismissRefusal()
            vm.onAction(CatchupAction.SelectCatchupAction(catchup, CatchupProgramme(9, "x", 0, 1), catchup.catchupChannel))
            awaitThat { vm.refusalState.value != null }
            return vm.refusalState.value!!.gate
        }
        assertEquals(ChannelGate.PIN, refusalOf(guarded))
        assertTrue(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("1234", 12))
        assertEquals(ChannelGate.ACL, refusalOf(guarded))
        assertEquals(ChannelGate.PAID, refusalOf(paid))
        setupConfig(guest = true)
        assertEquals(ChannelGate.GUEST, refusalOf(paid))
        // None of the four refusals created a media object.
        assertNull(vm.mediaObjectStateFlow.value)
        // Nothing plays after a refusal: Back leaves the channel at once.
        vm.onAction(CatchupAction.OnBack)
        // Nothing is playing, so a single Back clears the selected catch-up in the use case's
        // model.
        awaitThat { useCase.model.selectedCatchup == null }
    }

    @Test
    fun paymentRecheckRunsTheFollowUpOnlyForAnOpenChannel() {
        val vm = StbCatchupViewModel(useCase)
        var ran = 0
        // The follow-up must not run for the paid channel; it must run once for the open one.
        // Since ran only reaches 1, the paid call never ran it.
        vm.onAction(CommonAction.CheckPaymentStateAction(catchup = paid, afterSuccessAction = { ran++ }))
        awaitThat { vm.refusalState.value != null }
        assertEquals(ChannelGate.PAID, vm.refusalState.value!!.gate)
        vm.onAction(CommonAction.CheckPaymentStateAction(catchup = open, afterSuccessAction = { ran++ }))
        awaitThat { ran == 1 }
    }

    @Test
    fun streamUrlRequestIsRefusedWhenAccessIsOff() = runBlocking {
        var refused: ChannelGate? = null
        var gate = ChannelGate.PIN
        // The gate lambda is read on each requestUrl, and the last lambda gets the refusing gate.
        val media = createCatchupMediaObject(repository, 1, 11, "Open", CatchupProgramme(2, "P2", 0, 1), "catchup", { gate }) { _, g -> refused = g }
        // With the PIN gate closed, the repository is never asked for a URL and no player item is
        // set.
        media.requestUrl()
        assertEquals(ChannelGate.PIN, refused)
        assertNull(media.playerItemFlow.value)
        assertTrue(repository.urlRequests.isEmpty())

        // Once the gate is OPEN, exactly one path is requested.
        gate = ChannelGate.OPEN
        media.requestUrl()
        assertEquals(listOf("catchup/11/2"), repository.urlRequests)
    }
}
