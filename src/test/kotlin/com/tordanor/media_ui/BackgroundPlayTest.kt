/*
 * Checks how BackgroundPlayService and BackgroundPlayManager handle the media engine's player.
 * Each test first starts an item with play(), then builds the service through Robolectric. Two
 * tests remove the task and check whether the service stops itself and whether the player keeps
 * playing, as the background-play setting decides. The middle one binds the service to a composed
 * PlayerHost and follows the manager's controller while an item is shown.
 */
package com.tordanor.media_ui

import android.content.ComponentName
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.media3.session.MediaSessionService
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.PlayerItemNew
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.tordanor_media.MediaObjectSelections
import com.tordanor.media_ui.compose.PlayerHost
import com.tordanor.media_ui.service.BackgroundPlayManager
import com.tordanor.media_ui.service.BackgroundPlayService
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Background play: the service keeps the engine's player going when the app's task goes, and stops on request or when settings forbid it. */
@RunWith(RobolectricTestRunner::class)
class BackgroundPlayTest {
    /**
     * The engine comes from the Robolectric application; both casts fail if the application or its
     * engine is of another type.
     */
    private val engine = (RuntimeEnvironment.getApplication() as ApplicationTordanor).provideMediaEngine() as MediaEngineImpl

    /**
     * Starts a VOD item on the engine's player, so its ExoPlayer exists before the service is
     * created.
     */
    private fun play() = engine.providePlayer().playNewItem(
        PlayerItemNew(7, "Morning News", MediaUrl(7, "http://localhost:9/news.mp4"), null, null, StreamType.Vod),
        MediaObjectSelections(),
    )

    @Test
    fun keepsPlayingWhenTheTaskGoesAndStopsOnRequest() {
        play()
        val exo = engine.providePlayer().exo2PlayerFlow.value!!
        val controller = Robolectric.buildService(BackgroundPlayService::class.java).create()
        val service = controller.get()
        // The service's one session must wrap the engine's own player object; single() fails if
        // there are zero or several sessions.
        assertSame(exo, service.sessions.single().player)

        // With background play left on, removing the task neither stops the service nor pauses the
        // player.
        service.onTaskRemoved(null)
        assertFalse(shadowOf(service).isStoppedBySelf)
        assertTrue(exo.playWhenReady)

        // The stop action arrives as a start command; afterwards the service has stopped itself
        // and the player is paused.
        controller.withIntent(Intent(BackgroundPlayService.ACTION_STOP)).startCommand(0, 1)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(exo.playWhenReady)
        controller.destroy()
        assertTrue(service.sessions.isEmpty())
    }

    @Test
    fun playerOnThePhoneConnectsToTheServiceWhileShown() {
        play()
        val service = Robolectric.buildService(BackgroundPlayService::class.java).create().get()
        val app = RuntimeEnvironment.getApplication()
        // A bind to this component now gets this service's own binder, which is how the manager's
        // controller checked below can connect to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BackgroundPlayService::class.java), service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)),
        )
        val item = MutableStateFlow<Any?>(testMediaObject(8, "Film", "http://localhost:9/film.mp4"))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PlayerHost({ item }, inline = true) }
        val ui = ComposeProbe(activity.window.decorView)
        // Up to ten idle rounds, stopping as soon as the manager has a controller.
        repeat(10) { if (BackgroundPlayManager.instance?.controller?.value == null) ui.idle() }
        val manager = BackgroundPlayManager.instance!!
        assertTrue(manager.controller.value!!.isConnected)
        assertTrue(manager.controller.value!!.playWhenReady)

        // The player leaves the screen: the controller goes with it.
        item.value = null
        ui.idle()
        assertNull(manager.controller.value)
        service.onDestroy()
    }

    @Test
    fun backgroundPlaybackOffInSettingsStopsWithTheTask() {
        play()
        // The setting is saved before the service is created; with it off, removing the task stops
        // the service and pauses the player.
        engine.sharedPreferences.savePlayingInBgModeOption(false)
        val service = Robolectric.buildService(BackgroundPlayService::class.java).create().get()
        service.onTaskRemoved(null)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(engine.providePlayer().exo2PlayerFlow.value!!.playWhenReady)
    }
}
