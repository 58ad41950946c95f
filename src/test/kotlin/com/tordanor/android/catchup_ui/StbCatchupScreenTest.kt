/*
 * Runs the stb catch-up screen in a television-qualified Robolectric activity over
 * signedInRepository's channels. The test opens "1. World News", plays its last programme and
 * checks that the media object's contentId matches. It then backs out to the categories and picks
 * the last programme of locked "4. Cartoon Land". That raises the PIN dialog and leaves the media
 * object as it was. The file also defines laidOutWait, which CatchupFlowTest uses too; it lays out
 * the compose root before each check of the condition.
 */
package com.tordanor.android.catchup_ui

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.ViewRootForTest
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.catchup_core.CatchupTordanorMediaObject
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.stb.compose.StbCatchupScreen
import com.tordanor.android.tv_ui.ScreenHost
import com.tordanor.android.tv_ui.signedInRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Stb catch-up: categories, channels, a channel's programmes, play; a locked channel's programme asks the PIN. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class StbCatchupScreenTest {
    /**
     * Null until the main state is Content with a selected catch-up.
     */
    private fun StbCatchupViewModel.programmes() = (uiState.value as? CatchupMainUiState.Content)?.selectedCatchupData?.programmes

    @Test
    fun openAChannelAndPlayAProgrammeWhileALockedOneAsksThePin() {
        // Clears any unlock from other tests, so Cartoon Land still asks for the PIN.
        PinCodeLockedUtils.clear()
        val viewModel = StbCatchupViewModel(CatchupUseCase(signedInRepository(), MasterBrain(), null, ChannelModel()))
        val host = ScreenHost {
            // The view model observes the screen's lifecycle.
            LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
            StbCatchupScreen(viewModel = viewModel)
        }
        host.laidOutWait("the channels") { "1. World News" in host.texts() }
        host.click("1. World News")
        host.laidOutWait("the programmes") { !viewModel.programmes().isNullOrEmpty() }
        val programme = viewModel.programmes()!!.last()
        host.laidOutWait("the programme cards") { programme.name in host.texts() }
        // Dialogs already shown before play are remembered, so that Back goes only to the player's
        // own window and never to an older one.
        val earlierDialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().toSet()
        host.click(programme.name)
        host.laidOutWait("the media object") { viewModel.mediaObjectStateFlow.value != null }
        assertEquals(programme.id, (viewModel.mediaObjectStateFlow.value as CatchupTordanorMediaObject).contentId)

        // One Back (to the window in front) leaves the player for the main screen, then the locked channel of another category.
        (org.robolectric.shadows.ShadowDialog.getShownDialogs() - earlierDialogs).lastOrNull { it.isShowing }?.onBackPressed() ?: host.activity.onBackPressedDispatcher.onBackPressed()
        // Back must both show the categories and clear the media object.
        host.laidOutWait("the categories") { "Kids" in host.texts() && viewModel.mediaObjectStateFlow.value == null }
        host.click("Kids")
        host.laidOutWait("the locked channel") { "4. Cartoon Land" in host.texts() }
        host.click("4. Cartoon Land")
        host.laidOutWait("its programmes") { !viewModel.programmes().isNullOrEmpty() }
        val locked = viewModel.programmes()!!.last()
        // played is the media object as it is now, after Back. The assert shows that the locked
        // programme's click did not replace it.
        viewModel.mediaObjectStateFlow.value.let { played ->
            host.laidOutWait("the programme cards") { locked.name in host.texts() }
            host.click(locked.name)
            host.laidOutWait("the PIN dialog") { "Enter the PIN code to watch" in host.texts() }
            assertEquals(played, viewModel.mediaObjectStateFlow.value)
        }
        host.close()
    }
}

/** Waits as ScreenHost.waitFor does, laying the screen out first each time (lazy grids place their items then). */
@OptIn(ExperimentalComposeUiApi::class)
internal fun ScreenHost.laidOutWait(what: String, condition: () -> Boolean) = waitFor(what) {
    // Searches the view tree depth-first for the first ViewRootForTest.
    fun root(v: View): ViewRootForTest? = v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
    // If there is no compose root yet, layout is skipped and the condition is still checked.
    root(activity.window.decorView)?.measureAndLayoutForTest()
    condition()
}
