/*
 * Drives the set-top-box guide screen, hosted in ScreenHost, through clicks and remote key
 * presses, with the view model registered as a lifecycle observer of the composition. Selecting a
 * channel cell, then a programme, opens a dialog whose "Go live" sets a TvTordanorMediaObject for
 * that programme's channel. A programme on channel 104 asks for the PIN first, and typing the
 * subscriber PIN stored at the start opens its dialog.
 */
package com.tordanor.android.epg_ui

import com.tordanor.android.tv_core.storeSubscriberPin
import org.robolectric.shadows.ShadowDialog
import android.view.KeyEvent
import androidx.compose.ui.platform.LocalLifecycleOwner
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import com.tordanor.android.epg_ui.presentation.stb.compose.StbEpgScreen
import com.tordanor.android.tv_core.TvTordanorMediaObject
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.ScreenHost
import com.tordanor.android.tv_ui.signedInRepository
import com.tordanor.android.catchup_ui.laidOutWait
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Stb guide: the guide route; a programme's dialog goes live, a locked channel's programme asks the PIN. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class StbEpgScreenTest {
    @Test
    fun pickAProgrammeThenGoLiveWhileALockedChannelAsksThePin() {
        PinCodeLockedUtils.clear()
        // The stored PIN "1234" is what the key presses at the end type.
        storeSubscriberPin("1234")
        val repository = signedInRepository()
        val brain = MasterBrain()
        val channels = ChannelModel()
        val viewModel = StbEpgViewModel(EpgUseCase(repository, channels, brain), TvUseCase(repository, brain, channels, null))
        val host = ScreenHost {
            // Registering the view model with the composition's lifecycle is what starts it; the
            // test never calls start() itself.
            LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
            StbEpgScreen(viewModel = viewModel)
        }
        // Labels are numbered names; the id 101 is found later through the view model's items
        // rather than the label.
        host.laidOutWait("the guide") { "1. World News" in host.texts() }
        // The pixel grid's channel cell selects its channel.
        host.click("2. Business Now")
        // Clicking the "2. Business Now" cell must make channel 102 the selected channel.
        host.laidOutWait("the channel selected") { (viewModel.uiState.value as EpgMainUiState.Content).selectedChannel?.id == 102 }
        val worldNews = (viewModel.uiState.value as EpgMainUiState.Content).items.first { it.tvChannel.id == 101 }.programmes
        // Clicking programme titles needs them to be on screen, so the first programme of channel
        // 101 is used.
        host.click(worldNews.first().title)
        host.laidOutWait("the programme dialog") { "Go live" in host.texts() }
        host.click("Go live")
        host.laidOutWait("the media object") { viewModel.mediaObjectStateFlow.value != null }
        // "Go live" plays the programme's own channel (101), not the channel selected before
        // (102).
        assertEquals(101, (viewModel.mediaObjectStateFlow.value as TvTordanorMediaObject).channel.id)

        // Waiting for the dialog to close first keeps its "Go live" from satisfying the next
        // checks.
        host.laidOutWait("the dialog to close") { "Go live" !in host.texts() }
        val cartoons = (viewModel.uiState.value as EpgMainUiState.Content).items.first { it.tvChannel.id == 104 }.programmes
        host.click(cartoons.first().title)
        // Before the PIN is entered, the programme dialog must not be open.
        host.laidOutWait("the PIN dialog") { "Enter the PIN code to watch" in host.texts() }
        assertFalse("Go live" in host.texts())
        // The subscriber's PIN, typed on the remote, opens the programme's dialog.
        for (key in listOf(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4)) {
            // The PIN dialog is its own window, so the keys go to the latest dialog's decor view,
            // with one idle pass after each key.
            ShadowDialog.getLatestDialog().window!!.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            host.idle()
        }
        host.laidOutWait("the unlocked programme's dialog") { "Go live" in host.texts() && "Enter the PIN code to watch" !in host.texts() }
        // Closes the host so its activity does not outlive the test.
        host.close()
    }
}
