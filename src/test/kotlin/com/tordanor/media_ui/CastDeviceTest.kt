/*
 * Checks the cast flow from the player's cast button to a picked device, using real
 * MobilePlayerStateHandler and ChromeCastDeviceAction objects. Compose mutable states and a call
 * counter take the place of the screen's own state, and the test reads them afterwards. The button
 * action runs twice: first for an item whose package refuses casting, then for one that allows it
 * and has been started on a pooled player. The device action then hands that item to the route the
 * router discovered. The view model, visibility controller and states are shared by all three
 * steps.
 */
package com.tordanor.media_ui

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.framework.CastContext
import com.samsung.multiscreen.Service
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.PlayerItemNew
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.freeworldnora.android.R
import com.tordanor.media_ui.cast.CastDeviceState
import com.tordanor.media_ui.cast.CastViewModel
import com.tordanor.media_ui.cast.ChromeCastDevice
import com.tordanor.media_ui.cast.ChromeCastDeviceAction
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState
import com.tordanor.media_ui.compose.mobile.object_style.ExoPlayerPool
import java.time.Duration
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Cast: the player's cast button opens the device list; picking a discovered device hands playback to it. */
@RunWith(RobolectricTestRunner::class)
class CastDeviceTest {
    @Test
    fun castButtonThenDevicePickHandsPlaybackOver() {
        val app = RuntimeEnvironment.getApplication() as ApplicationTordanor
        val engine = app.provideMediaEngine() as MediaEngineImpl
        // The view model as the cast start builds it; a discovery reports one receiver.
        val router = MediaRouter.getInstance(app)
        // Built from a multiscreen service search, the shared CastContext and the same router the
        // test later reads routes from.
        val castVm = CastViewModel(Service.search(app), CastContext.getSharedInstance(app), router)
        router.onRouteDiscovered(MediaRouter.RouteInfo("route-1", "Living room TV"))

        // Player slot 0 from a pool over the app's engine; both handlers and the final playback
        // checks use this player.
        val player = ExoPlayerPool(engine).acquirePlayer(0)
        val url = "http://localhost:9/movie.mp4"
        val notAllowed = testMediaObject(401, "Movie", url)
        val visibility = MobilePlayerVisibilityController(MainScope())
        val deviceState = mutableStateOf(castVm.deviceState)
        val showDeviceDialog = mutableStateOf(false)
        val popup = mutableStateOf<Any?>(null)
        val castBlocked = mutableStateOf(false)
        // Counts calls of the callback that shows the activity; only the device pick is expected
        // to make one.
        var activityShown = 0

        // A package without casting: the button only tells so.
        val refused = MobilePlayerStateHandler(MainScope(), player, {}, engine, notAllowed, true)
        // The refusal lands in popup and the device dialog stays shut.
        ChromeCastDeviceAction(visibility, refused, deviceState, { activityShown++ }, showDeviceDialog, popup, castBlocked).invoke()
        assertEquals(R.string.casting_not_allowed, (popup.value as PopupDto).titleRes)
        assertFalse(showDeviceDialog.value)

        // With casting in the package the button opens the device list.
        val item = object : com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject(
            notAllowed.updateHelper, true, true, true, "Movie", "movies", 401, notAllowed.mediaStatisticsType, "",
            null, StreamType.Vod, null, false, "", 0L, false, "", notAllowed.dataController, emptyMap(), false,
        ) {
            override suspend fun requestUrl() = handlerUrlResult(com.tordanor.android.base_core.domain.DataResult.success(MediaUrl(401, url)))
            override suspend fun provideSimpleMediaData() = error("not reloaded here")
        }
        val handler = MobilePlayerStateHandler(MainScope(), player, {}, engine, item, true)
        handler.run(item)
        // Up to twenty rounds, each 50 ms of main looper plus a 10 ms real sleep, stopping once
        // the player has a current media item; the cast button is pressed only after that.
        repeat(20) { if (player.exo2PlayerFlow.value?.currentMediaItem == null) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) } }
        // Same button action, now with the handler for the castable item, so the device dialog
        // opens.
        ChromeCastDeviceAction(visibility, handler, deviceState, { activityShown++ }, showDeviceDialog, popup, castBlocked).invoke()
        assertTrue(showDeviceDialog.value)

        // The list shows the discovered device; picking it connects and stops local playback.
        val devices = router.routes.map(::ChromeCastDevice)
        assertEquals(listOf("Living room TV"), devices.map { it.name })
        val playerItem = PlayerItemNew(401, "Movie", MediaUrl(401, url), null, null, StreamType.Vod)
        // The device-pick action gets the view model, the item to play, the chosen device, the
        // handler and a callback that sets the dialog state.
        ChromeCastDeviceAction(castVm, playerItem, devices[0], handler, visibility, { activityShown++ }, { shown: Boolean -> showDeviceDialog.value = shown }, 0).invoke()

        // The pick selects the route, puts the view model in CONNECTING with the item's URL and no
        // license URL, switches the view to the Chromecast block and closes the dialog.
        assertSame(devices[0].route, router.selectedRoute)
        assertEquals(CastDeviceState.CONNECTING, castVm.deviceState)
        assertEquals(url, castVm.urlToPlay)
        assertNull(castVm.licenseUrl)
        assertTrue(visibility.visibilityState.value is VisibilityState.ChromecastBlockView)
        assertEquals(1, activityShown)
        assertFalse(showDeviceDialog.value)
        // Stopped: idle, with no playback error left over from the local attempt.
        assertEquals(androidx.media3.common.Player.STATE_IDLE, player.exo2PlayerFlow.value!!.playbackState)
        assertNull(player.exo2PlayerFlow.value!!.playerError)
    }
}
