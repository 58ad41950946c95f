/*
 * Opens MobilePipActivity against the application's media engine after an item is set as the last
 * played object, then checks that the window is in picture-in-picture mode and that the engine's
 * player holds that item's address and plays. Play and pause arrive as broadcasts scoped to the
 * app's package with a control type extra, and each is followed by idling so the receiver and the
 * player can react. After the activity is destroyed, a further pause leaves playWhenReady true, so
 * the receiver no longer acts.
 */
package com.tordanor.media_ui

import android.content.Intent
import android.os.Looper
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.MediaEngineImpl
import com.tordanor.media_ui.compose.mobile.MobilePipActivity
import java.lang.ref.WeakReference
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Picture-in-picture: the last played item opens in a PiP window whose play / pause control reaches the player. */
@RunWith(RobolectricTestRunner::class)
class PictureInPictureTest {
    /**
     * Five rounds of a short real sleep and 100 ms of looper time, so work posted from other
     * threads reaches the main looper and runs.
     */
    private fun idle() = repeat(5) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    private fun control(type: Int) {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(MobilePipActivity.ACTION_BROADCAST_CONTROL).setPackage(app.packageName).putExtra(MobilePipActivity.EXTRA_CONTROL_TYPE, type))
        idle()
    }

    @Test
    fun entersPipAndPlayPauseControlReachesThePlayer() {
        val app = RuntimeEnvironment.getApplication() as ApplicationTordanor
        val engine = app.provideMediaEngine() as MediaEngineImpl
        val item = testMediaObject(201, "Quiet River", "http://localhost:9/quiet-river.mp4")
        engine.lastPlayingObject = WeakReference(item)

        val controller = Robolectric.buildActivity(MobilePipActivity::class.java).setup()
        idle()
        val activity = controller.get()
        assertTrue(activity.isInPictureInPictureMode)
        val exo = engine.providePlayer().exo2PlayerFlow.value!!
        assertEquals("http://localhost:9/quiet-river.mp4", exo.currentMediaItem?.localConfiguration?.uri.toString())
        assertTrue(exo.playWhenReady)

        control(MobilePipActivity.CONTROL_PAUSE)
        assertEquals(false, exo.playWhenReady)
        control(MobilePipActivity.CONTROL_PLAY)
        assertEquals(true, exo.playWhenReady)

        // The control receiver goes with the window.
        controller.pause().stop().destroy()
        control(MobilePipActivity.CONTROL_PAUSE)
        assertEquals(true, exo.playWhenReady)
    }
}
