package com.tordanor.media_ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.android.base_ui.compose.object_style_player.PlayerDataParams
import com.tordanor.android.base_ui.compose.stb.BaseScreenUiState
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.mobile.object_style.ExoPlayerPool
import com.tordanor.media_ui.compose.mobile.object_style.MobilePlayerItemsPager
import com.tordanor.media_ui.compose.mobile.object_style.mobilePlayerItemsContent
import androidx.compose.animation.AnimatedContent
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The shorts feed: the pager lays out the list, each page on a pooled player; swiping up moves
 * the screen's selection to the next item, whose page plays, and the page left gives its player back.
 */
@RunWith(RobolectricTestRunner::class)
class ShortsFeedTest {
    private var view: android.view.View? = null

    private fun root(v: android.view.View): androidx.compose.ui.platform.ViewRootForTest? = when (v) {
        is androidx.compose.ui.platform.ViewRootForTest -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { root(v.getChildAt(it)) }
        else -> null
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(60) {
            if (done()) return
            // A state change that only asks for a new measure waits for a draw, which this host doesn't make.
            view?.let { root(it)?.view?.requestLayout() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun swipingUpSelectsAndPlaysTheNextShort() {
        val app = RuntimeEnvironment.getApplication() as ApplicationTordanor
        val engine = app.provideMediaEngine() as MediaEngineImpl
        val items = listOf(
            testMediaObject(301, "Short one", "http://localhost:9/short-1.mp4"),
            testMediaObject(302, "Short two", "http://localhost:9/short-2.mp4"),
        )
        val pool = ExoPlayerPool(engine)
        // The screen: it keeps the selection and moves it on the pager's Next / Prev.
        val params = mutableStateOf(PlayerDataParams(BaseScreenUiState.Content, items, 301, InternalFeatureParams()))
        val actions = mutableListOf<MediaAction>()
        val onMediaAction: (MediaAction) -> Unit = { action ->
            actions.add(action)
            val at = items.indexOfFirst { it.mediaAnalyticId == params.value.selectedId }
            val next = when (action) { MediaAction.Next -> at + 1; MediaAction.Prev -> at - 1; else -> at }
            items.getOrNull(next)?.let { params.value = params.value.copy(selectedId = it.mediaAnalyticId) }
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        view = activity.window.decorView
        activity.setContent {
            MobilePlayerItemsPager({}, {}, StbPLayerExtendedStateController(), onMediaAction, PlayerUXParameters(), params.value, pool)
        }
        fun playerOf(page: Int) = pool.usedPlayers[page]?.exo2PlayerFlow?.value

        // The first page is laid out on a pooled player and, being selected, plays its item.
        idleUntil { playerOf(0)?.playWhenReady == true }
        assertEquals("http://localhost:9/short-1.mp4", playerOf(0)!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(playerOf(0)!!.playWhenReady)
        assertSame(items[0], engine.lastPlayingObject!!.get())

        // Swipe up over most of the screen, in moves too small to count as a pull past the end.
        val view = activity.window.decorView
        val x = view.width / 2f
        val from = view.height * 0.8f
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0))
        for (step in 1..20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from - step * view.height * 0.035f, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, from - view.height * 0.7f, 0))

        idleUntil { playerOf(1)?.playWhenReady == true && 0 !in pool.usedPlayers }
        assertEquals(listOf<MediaAction>(MediaAction.Next), actions)
        assertEquals(302, params.value.selectedId)
        assertEquals("http://localhost:9/short-2.mp4", playerOf(1)!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(playerOf(1)!!.playWhenReady)
        assertSame(items[1], engine.lastPlayingObject!!.get())
        // The page left the screen and gave its player back to the pool.
        assertFalse(pool.usedPlayers.containsKey(0))
    }

    @Test
    fun onATabletTheFeedPlaysTheSelectedShortUnderOneControlsLayer() {
        val app = RuntimeEnvironment.getApplication() as ApplicationTordanor
        val engine = app.provideMediaEngine() as MediaEngineImpl
        val items = listOf(
            testMediaObject(401, "Tablet one", "http://localhost:9/tablet-1.mp4"),
            testMediaObject(402, "Tablet two", "http://localhost:9/tablet-2.mp4"),
        )
        val pool = ExoPlayerPool(engine)
        val params = mutableStateOf(PlayerDataParams(BaseScreenUiState.Content, items, 401, InternalFeatureParams()))
        val onMediaAction: (MediaAction) -> Unit = { action ->
            val at = items.indexOfFirst { it.mediaAnalyticId == params.value.selectedId }
            val next = when (action) { MediaAction.Next -> at + 1; MediaAction.Prev -> at - 1; else -> at }
            items.getOrNull(next)?.let { params.value = params.value.copy(selectedId = it.mediaAnalyticId) }
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        view = activity.window.decorView
        activity.setContent {
            // The screen's body as the feed's AnimatedContent runs it, for a tablet.
            val body = mobilePlayerItemsContent(
                true, androidx.compose.ui.Modifier, params.value, StbPLayerExtendedStateController(), PlayerUXParameters(),
                pool, onMediaAction, {}, {},
            )
            AnimatedContent(params.value.state, label = "feed") { body(this, it) }
        }
        fun playerOf(page: Int) = pool.usedPlayers[page]?.exo2PlayerFlow?.value
        val ui = ComposeProbe(activity.window.decorView)
        fun tap() {
            val v = activity.window.decorView
            val t = SystemClock.uptimeMillis()
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.width / 2f, v.height / 4f, 0))
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, v.width / 2f, v.height / 4f, 0))
            // A single tap is told from a double one after the double-tap timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        }

        idleUntil { playerOf(0)?.playWhenReady == true }
        assertEquals("http://localhost:9/tablet-1.mp4", playerOf(0)!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertSame(items[0], engine.lastPlayingObject!!.get())
        // A tap on the page shows the one controls layer, for the selected item.
        tap()
        idleUntil { ui.texts().contains("Tablet one") }
        assertTrue(ui.texts().contains("Tablet one"))
        assertFalse(ui.texts().contains("Tablet two"))

        // The screen moves the selection on: the pager follows, the next page plays, the layer follows it.
        params.value = params.value.copy(selectedId = 402)
        idleUntil { playerOf(1)?.playWhenReady == true && ui.texts().contains("Tablet two") }
        assertEquals("http://localhost:9/tablet-2.mp4", playerOf(1)!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertSame(items[1], engine.lastPlayingObject!!.get())
        assertTrue(ui.texts().contains("Tablet two"))
        assertFalse(ui.texts().contains("Tablet one"))
    }
}
