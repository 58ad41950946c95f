package com.tordanor.media_ui

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.MediaEngineImpl
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState
import com.tordanor.media_ui.compose.mobile.object_style.ExoPlayerPool
import com.tordanor.media_ui.compose.mobile.object_style.mobile.applyPlayerSelection
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shorts feed: each page gets a pooled player; the selected page plays its item, the page left stops. */
@RunWith(RobolectricTestRunner::class)
class ShortsFeedTest {
    private fun idleUntil(done: () -> Boolean) {
        repeat(50) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun selectingAPagePlaysItsItemAndStopsThePageLeft() {
        val provider = RuntimeEnvironment.getApplication() as ApplicationTordanor
        val engine = provider.provideMediaEngine() as MediaEngineImpl
        val items = listOf(
            testMediaObject(301, "Short one", "http://localhost:9/short-1.mp4"),
            testMediaObject(302, "Short two", "http://localhost:9/short-2.mp4"),
        )
        val pool = ExoPlayerPool(engine)
        val scope = MainScope()
        val pages = items.mapIndexed { page, item ->
            val player = pool.acquirePlayer(page)
            Triple(player, MobilePlayerStateHandler(scope, player, {}, engine, item, true), item)
        }
        // One pooled player per page, and the same one when the page asks again.
        assertNotSame(pages[0].first, pages[1].first)
        assertSame(pages[1].first, pool.acquirePlayer(1))
        // The pages are laid out: each handler runs its item on its player.
        pages.forEach { (_, handler, item) -> handler.run(item) }
        idleUntil { pages.all { it.first.exo2PlayerFlow.value?.currentMediaItem != null } }
        assertEquals("http://localhost:9/short-2.mp4", pages[1].first.exo2PlayerFlow.value!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        val extended = StbPLayerExtendedStateController().apply { updateExtendedState(PlayerExtendedState.InfoExtended(null)) }
        val visibility = MobilePlayerVisibilityController(CoroutineScope(Dispatchers.Main)).apply { updateState(VisibilityState.Full) }
        val external = mutableStateOf(false)
        // The pager settles on page 1: page 0 is left, page 1 selected.
        var done = 0
        scope.launch {
            applyPlayerSelection(false, items[0], provider, pages[0].second, pages[0].first, extended, visibility, external)
            applyPlayerSelection(true, items[1], provider, pages[1].second, pages[1].first, extended, visibility, external)
            done = 1
        }
        idleUntil { done == 1 }
        assertEquals(1, done)

        assertSame(items[1], engine.lastPlayingObject!!.get())
        assertTrue(pages[1].first.exo2PlayerFlow.value!!.playWhenReady)
        assertTrue(external.value)
        assertEquals(PlayerExtendedState.Disable, extended.extendedState.value.state)
        assertEquals(VisibilityState.Hide, visibility.visibilityState.value)
        assertEquals(0L, pages[0].first.exo2PlayerFlow.value!!.currentPosition)

        pool.releasePlayer(0)
        assertFalse(pool.usedPlayers.containsKey(0))
    }
}
