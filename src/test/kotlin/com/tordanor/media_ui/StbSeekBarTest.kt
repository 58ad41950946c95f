/*
 * Sends fast-forward and rewind key presses to the set-top-box seek-bar controllers and checks the
 * bar state they expose and the seeks they report. Each test builds a controller on the
 * runBlocking scope, gives it a VideoState, then presses keys and waits with real delays.
 */
package com.tordanor.media_ui

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.stb.seek_bar.StbBarState
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateControllerEmpty
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateControllerOnDemand
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StbSeekBarTest {

    /**
     * Every event built here has the fast-forward key code; only the action varies, and doRewind
     * in the second test gets this same key code.
     */
    private fun key(action: Int) = KeyEvent(AndroidKeyEvent(action, AndroidKeyEvent.KEYCODE_MEDIA_FAST_FORWARD))

    /**
     * VideoState takes duration before position, so the named parameters here keep the two from
     * being swapped; all other arguments are passed as they stand.
     */
    private fun state(position: Long, duration: Long) =
        VideoState(duration, position, null, null, true, true, true, 0, Unit, null, false)

    @Test
    fun fastForwardSeeksOncePressesSettleAndStopsAtTheEnd() = runBlocking {
        val seeks = mutableListOf<Long>()
        val controller = StbSeekStateControllerOnDemand(this) { position, _ -> seeks.add(position) }
        controller.updateVideoState(state(position = 50_000, duration = 75_000))

        controller.doFastForward(key(AndroidKeyEvent.ACTION_DOWN))
        controller.doFastForward(key(AndroidKeyEvent.ACTION_DOWN))
        // Worked numbers: two presses take the bar from 50 000 to 70 000 ms, and no seek has been
        // sent yet.
        assertEquals(StbBarState.Active(70_000, true), controller.userBarState)
        controller.doFastForward(key(AndroidKeyEvent.ACTION_DOWN))
        // A third press would pass the 75 000 ms duration, but the bar stops at the end.
        assertEquals(StbBarState.Active(75_000, true), controller.userBarState)
        // All three presses lead to a single seek, to the bar's final position, within 700 ms.
        delay(700)
        assertEquals(listOf(75_000L), seeks)

        // About 3.4 s after the last press, the user's bar state is cleared to null.
        delay(2_700)
        assertNull(controller.userBarState)
    }

    @Test
    fun nothingToSeekWithoutAStream() = runBlocking {
        // With the Empty controller, a key press leaves userBarState null.
        val controller = StbSeekStateControllerEmpty(this)
        controller.updateVideoState(state(position = 0, duration = 60_000))
        controller.doRewind(key(AndroidKeyEvent.ACTION_DOWN))
        assertNull(controller.userBarState)
    }
}
