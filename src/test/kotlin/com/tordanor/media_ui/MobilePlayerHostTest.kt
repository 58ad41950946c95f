/*
 * Composes the mobile player in a bare activity and checks it through the unmerged semantics tree.
 * Two tests drive MobilePlayerItemsPager with a one-item list: in one the item's source fails
 * after it starts, in the other the item is refused with a reason. The third shows an item in
 * PlayerHost, taps the video to bring up the controls, then works through the settings sheet's
 * audio list and Back handling. The helpers here find clickable nodes by content description,
 * while ComposeProbe reads and clicks by text. button() needs the view property set before it is
 * called.
 */
package com.tordanor.media_ui

import android.os.Looper
import android.view.View
import android.os.SystemClock
import androidx.media3.common.C
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsSetting
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.media_ui.compose.PlayerHost
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.android.base_ui.compose.object_style_player.PlayerDataParams
import com.tordanor.android.base_ui.compose.stb.BaseScreenUiState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.mobile.object_style.ExoPlayerPool
import com.tordanor.media_ui.compose.mobile.object_style.MobilePlayerItemsPager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The mobile player item: its video component plays the item, and its error layer shows when the source fails. */
@RunWith(RobolectricTestRunner::class)
class MobilePlayerHostTest {
    /**
     * Depth-first search for the first view that is a Compose test root; null if the hierarchy has
     * none.
     */
    private fun root(v: View): ViewRootForTest? = when (v) {
        is ViewRootForTest -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { root(v.getChildAt(it)) }
        else -> null
    }

    /**
     * Flattens a node and all its descendants in pre-order.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private var view: View? = null
    private fun nodes() = root(view!!)!!.semanticsOwner.unmergedRootSemanticsNode.all()
    /**
     * Picks the first clickable node where the node itself or a descendant has a description entry
     * equal to description. contains runs on the list, so a partial match does not count; the
     * result is null if nothing matches.
     */
    private fun button(description: String) = nodes().firstOrNull { n ->
        n.config.getOrNull(SemanticsActions.OnClick) != null &&
            n.all().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }
    }

    @Test
    fun itemPlaysAndShowsTheSourceError() {
        val app = RuntimeEnvironment.getApplication() as ApplicationTordanor
        val pool = ExoPlayerPool(app.provideMediaEngine() as MediaEngineImpl)
        val item = testMediaObject(501, "Evening news", "http://localhost:9/news.mp4")
        val params = PlayerDataParams(BaseScreenUiState.Content, listOf(item), 501, InternalFeatureParams())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MobilePlayerItemsPager({}, {}, StbPLayerExtendedStateController(), {}, PlayerUXParameters(), params, pool)
        }
        view = activity.window.decorView
        // Each round asks for layout again, then runs 50 ms of the main looper and sleeps 10 ms in
        // real time.
        fun idle(times: Int = 8) = repeat(times) {
            root(view!!)?.view?.requestLayout()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        fun texts() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }
        // A lambda, so each check reads the pool's current first player rather than a value taken
        // once.
        val exo = { pool.usedPlayers[0]?.exo2PlayerFlow?.value }

        // Up to twenty single rounds, ending once the player wants to play.
        repeat(20) { if (exo()?.playWhenReady != true) idle(1) }
        assertTrue(exo()!!.playWhenReady)
        // The source can't be reached: the item's error layer says so; the controls stay hidden.
        repeat(20) { if (texts().none { it.startsWith("Playback error") }) idle(1) }
        assertTrue(texts().contains("Playback error 2001: Source error"))
        assertFalse(texts().contains("Evening news"))
        // Hidden controls are checked by the pause button's absence from the tree.
        assertTrue(button("pause") == null)
    }

    @Test
    fun anItemTheServerRefusesShowsTheServersReason() {
        val app = RuntimeEnvironment.getApplication() as ApplicationTordanor
        // The item carries a refusal reason and an empty URL.
        val item = testMediaObject(503, "Final", "", refusal = "outside the event's time window")
        val params = PlayerDataParams(BaseScreenUiState.Content, listOf(item), 503, InternalFeatureParams())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MobilePlayerItemsPager({}, {}, StbPLayerExtendedStateController(), {}, PlayerUXParameters(), params, ExoPlayerPool(app.provideMediaEngine() as MediaEngineImpl))
        }
        val ui = ComposeProbe(activity.window.decorView)
        repeat(20) { if (ui.texts().none { it.startsWith("Playback error") }) ui.idle() }
        // Exactly one error text, holding the reason word for word.
        assertEquals(listOf("Playback error: outside the event's time window"), ui.texts().filter { it.startsWith("Playback error") })
    }

    @Test
    fun settingsButtonOpensTheSheetOnThePlayingItemsTracks() {
        val app = RuntimeEnvironment.getApplication() as ApplicationTordanor
        val item = MutableStateFlow<Any?>(testMediaObject(502, "Film", BackendStandIn.baseUrl + "media/movie/502.wav"))
        // Subtitles switched off in settings: the item starts with them off.
        AppConfigProvider.config.subtitlesSettings = AppConfigProvider.config.subtitlesSettings.let { CustomSubsSetting(it.textColor, it.textSize, it.backgroundColor, false) }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) { PlayerHost({ item }, inline = true) }
        }
        val ui = ComposeProbe(activity.window.decorView)
        val tracks = app.provideMediaEngine().providePlayer().playerStateProvider.tracksFlow
        // Up to fifty probe rounds, until the player reports audio tracks for the item.
        repeat(50) { if (tracks.value[TrackType.AUDIO].isNullOrEmpty()) ui.idle() }
        // Subtitles off in the setting show up as text tracks disabled on the engine's player.
        assertTrue(C.TRACK_TYPE_TEXT in app.provideMediaEngine().providePlayer().exo2PlayerFlow.value!!.trackSelectionParameters.disabledTrackTypes)
        // A tap on the video brings the controls up, with the settings button.
        val view = activity.window.decorView.also { view = it }
        // One down time for both events makes them one gesture at the centre of the window.
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.width / 2f, view.height / 2f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        // The tap is told from a double tap after its timeout, in real time.
        Thread.sleep(400)
        // Up to ten probe rounds, until the controls show the settings button.
        repeat(10) { if (button("settings") == null) ui.idle() }
        button("settings")!!.config[SemanticsActions.OnClick].action!!.invoke()
        ui.idle()
        assertTrue(ui.texts().containsAll(listOf("Settings", "Audio")))
        // The item's one audio track (no caption) is listed; picking it pins it on the engine's player.
        ui.click("Audio")
        // The empty string matches the first clickable row whose text is empty, which is the
        // caption-less track.
        ui.click("")
        val exo = app.provideMediaEngine().providePlayer().exo2PlayerFlow.value!!
        // The pin shows as an override whose track group is of audio type.
        assertTrue(exo.trackSelectionParameters.overrides.keys.any { it.type == C.TRACK_TYPE_AUDIO })
        // Back leaves the list for the sheet's own, and Back there closes the sheet, not the screen.
        activity.onBackPressedDispatcher.onBackPressed()
        ui.idle()
        // Audio still being listed is taken as the sheet being open.
        assertTrue(ui.texts().contains("Audio"))
        activity.onBackPressedDispatcher.onBackPressed()
        ui.idle()
        // One check covers both parts: no Audio text, and an activity that is not finishing.
        assertFalse(ui.texts().contains("Audio") || activity.isFinishing)
    }
}
