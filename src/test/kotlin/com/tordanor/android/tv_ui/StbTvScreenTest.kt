package com.tordanor.android.tv_ui

import androidx.compose.ui.platform.LocalLifecycleOwner
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.tv_core.TvTordanorMediaObject
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.tv_ui.presentation.stb.compose.StbTvScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.tv_ui.presentation.TvMainAction
import com.tordanor.android.base_ui.compose.stb.google_tv.play_next.WatchNextHelper
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Stb TV: the TV route lists the stand-in's channels; a click starts one for the player. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class StbTvScreenTest {
    /** The TV route as the frame shows it, once it lists the stand-in's channels. */
    private fun openScreen(): Pair<StbTvViewModel, ScreenHost> {
        val viewModel = StbTvViewModel(TvUseCase(signedInRepository(), MasterBrain(), ChannelModel(), null))
        val host = ScreenHost {
            LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
            StbTvScreen(viewModel = viewModel)
        }
        host.waitFor("the channel list") { "1. World News" in host.texts() }
        return viewModel to host
    }

    @Test
    fun aCategoryWithoutChannelsKeepsTheCategories() {
        val (_, host) = openScreen()
        host.click("Favorites")
        host.waitFor("no favourites yet") { "Nothing here yet" in host.texts() }
        host.click("All")
        host.waitFor("the channel list again") { "1. World News" in host.texts() }
    }

    @Test
    fun listShowsTheChannelsAndAClickStartsOne() {
        val (viewModel, host) = openScreen()
        assertTrue(host.texts().containsAll(listOf("2. Business Now", "3. Sport One", "4. Cartoon Land")))

        host.click("2. Business Now")
        host.waitFor("the media object") { viewModel.mediaObjectStateFlow.value != null }
        assertEquals(102, (viewModel.mediaObjectStateFlow.value as TvTordanorMediaObject).channel.id)
        // The screen's player host plays it full-screen on the engine player; Back closes it.
        val exo = { (RuntimeEnvironment.getApplication() as ApplicationTordanor).provideMediaEngine().providePlayer().exo2PlayerFlow.value }
        host.waitFor("the channel playing") { exo()?.currentMediaItem != null }
        assertEquals("/media/channel/102.wav", exo()!!.currentMediaItem!!.localConfiguration!!.uri.path)
        assertTrue(exo()!!.playWhenReady)
        // The remote's media keys go to the stb player's handler, which takes them.
        val pause = android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_PAUSE)
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.dispatchKeyEvent(pause))
        // Channel down plays the list's previous channel (up would reach a paid one).
        ShadowDialog.getLatestDialog().window!!.decorView.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_CHANNEL_DOWN))
        host.waitFor("the previous channel") { exo()?.currentMediaItem?.localConfiguration?.uri?.path == "/media/channel/101.wav" }
        // A number typed while watching switches to that channel.
        for (action in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP)) {
            ShadowDialog.getLatestDialog().window!!.decorView.dispatchKeyEvent(android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_2))
        }
        host.waitFor("the typed channel") { exo()?.currentMediaItem?.localConfiguration?.uri?.path == "/media/channel/102.wav" }
        // Up steps past a refused channel: the paid 3, then the locked 4 (it asks its PIN).
        val player = ShadowDialog.getLatestDialog()
        val up = android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_CHANNEL_UP)
        player.window!!.decorView.dispatchKeyEvent(up)
        host.waitFor("the paid channel refused, with its price") { "This content is available after purchase\n5.99 EUR" in host.texts() }
        player.window!!.decorView.dispatchKeyEvent(up)
        host.waitFor("the locked channel asks its PIN") { viewModel.dialogState.value?.channel?.id == 104 }
        viewModel.onAction(TvMainAction.OnDialogDismiss)
        // The channel playing started again: down goes on from it, not from the refused ones.
        val again = viewModel.mediaObjectStateFlow.value
        for (action in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP)) {
            player.window!!.decorView.dispatchKeyEvent(android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_2))
        }
        host.waitFor("the channel started again") { viewModel.mediaObjectStateFlow.value !== again }
        host.idle()
        player.window!!.decorView.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_CHANNEL_DOWN))
        host.waitFor("the channel below it") { exo()?.currentMediaItem?.localConfiguration?.uri?.path == "/media/channel/101.wav" }
        // A number typed for a channel outside the shown category (News) turns the list to all channels.
        fun listed() = (viewModel.uiState.value as? TvListUiState.Content)?.pagingSourceChannels?.dataList?.map { it?.id }
        host.click("News")
        host.waitFor("the news channels") { listed() == listOf(101, 102) }
        PinCodeLockedUtils.pinCodeProvider = { "1234" }
        PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("1234", 104)
        for (action in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP)) {
            player.window!!.decorView.dispatchKeyEvent(android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_4))
        }
        host.waitFor("the typed channel") { exo()?.currentMediaItem?.localConfiguration?.uri?.path == "/media/channel/104.wav" }
        host.waitFor("all channels") { listed() == listOf(101, 102, 103, 104, 105) }
        // The list marks the channel played.
        host.waitFor("the list at the channel played") { (viewModel.uiState.value as TvListUiState.Content).selectedChannel?.id == 104 }
        PinCodeLockedUtils.clear()
        player.onBackPressed()
        host.waitFor("the player closed") { exo()?.currentMediaItem == null }
        // Leaving it puts the channel in the box's Watch Next row.
        assertEquals(104, WatchNextHelper.watchNextData!!.mediaObject!!.mediaAnalyticId)
        // A category without the channel last played lists its own from the top.
        host.click("News")
        host.waitFor("the news channels again") { listed() == listOf(101, 102) && "1. World News" in host.texts() }
        host.close()
    }
}
