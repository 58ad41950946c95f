/*
 * Robolectric tests, run with the television qualifier, for the set-top-box player UI. They cover
 * the subtitle settings panel on its own, the play/pause and subtitle buttons, a whole PlayerHost
 * driven by remote keys, the subtitle view's style, the error display, the controls' hide timer,
 * and replay after Stop or the end. Most tests build a ComponentActivity, set Compose content in
 * it, and read or click through ComposeProbe on the decor view. After each input they call idle so
 * that the resulting work has run before they assert. The tests that play an item take the media
 * engine from the Robolectric application and read its player through exo2PlayerFlow.
 */
package com.tordanor.media_ui

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.SubtitleView
import android.view.View
import android.view.ViewGroup
import com.tordanor.android.base_core.domain.CustomSubsSetting
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.media_ui.compose.stb.settings.StbSettingsSubtitleComponent
import com.tordanor.media_ui.players.exo_media3.ExoTrackWrapperMedia3
import androidx.compose.foundation.layout.Row
import com.freeworldnora.android.R
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.media_ui.compose.PlayerHost
import com.tordanor.media_ui.compose.PlayerAndroidView
import androidx.compose.runtime.currentComposer
import kotlinx.coroutines.cancel
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.settings.StbPlayerPlayPauseButton
import com.tordanor.media_ui.compose.stb.settings.StbPlayerSubtitlesButton
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.MainScope
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stb player's subtitle panel: pick a track, open the custom menu, pick a colour, Back to the menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class StbSubtitleSettingsTest {
    /**
     * The tracks differ only by language, so the panel's rows read "en" and "fr", and the test
     * finds and clicks them by that text.
     */
    private fun text(lang: String, selected: Boolean): Track =
        ExoTrackWrapperMedia3(Format.Builder().setSampleMimeType("text/vtt").setLanguage(lang).build(), 2, 0, selected)

    @Test
    fun tracksCustomMenuColourAndBack() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The track callback and the colour callback both add to this one list, so each check
        // depends on the order of the clicks before it.
        val picked = mutableListOf<Any?>()
        var resets = 0
        // Kept in a val so that the assertion compares against the same instance that was handed
        // to the panel.
        val french = text("fr", false)
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) {
                // Arguments in order: the track list (with en selected), the track-pick callback,
                // the panel title, the colour-pick callback, and the reset callback, which only
                // counts calls.
                StbSettingsSubtitleComponent(
                    ListDto(data = listOf(text("en", true), french)), { picked.add(it) }, "Subtitles",
                    { picked.add(it) }, { resets++ },
                )
            }
        }
        val ui = ComposeProbe(activity.window.decorView)
        ui.idle()
        // The first screen shows the title, both tracks, and the entry that opens the custom menu.
        assertTrue(ui.texts().containsAll(listOf("Subtitles", "en", "fr", "Custom settings")))
        ui.click("fr")
        // A click on a track passes that Track to the track callback; nothing else has been
        // recorded yet.
        assertEquals(listOf<Any?>(french), picked)

        ui.click("Custom settings")
        // The custom menu replaces the track list rather than stacking under it: it shows its own
        // title, the reset row and the size and colour entries, and "fr" is gone.
        assertTrue(ui.texts().containsAll(listOf("Custom settings", "Reset to defaults", "Text size", "Text colour")))
        assertFalse(ui.texts().contains("fr"))
        ui.click("Reset to defaults")
        // Reset reaches only the third lambda, once per click, and adds nothing to picked.
        assertEquals(1, resets)

        ui.click("Text colour")
        assertTrue(ui.texts().containsAll(listOf("Text colour", "White", "Yellow")))
        ui.click("Yellow")
        // Colours go into the same list as tracks, so the pick is checked as its last entry rather
        // than the whole list.
        assertEquals(CustomSubsColor.Yellow, picked.last())

        // Back on the colour list returns to the custom menu.
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        ui.idle()
        // A single Back leaves only the colour list, not the whole panel: the reset row is shown
        // again and the colours are gone.
        assertTrue(ui.texts().contains("Reset to defaults"))
        assertFalse(ui.texts().contains("Yellow"))

        // Back on the custom menu returns to the track list under the list's own title.
        remote(activity, KeyEvent.KEYCODE_BACK)
        ui.idle()
        assertTrue(ui.texts().containsAll(listOf("Subtitles", "fr")))
        assertFalse(ui.texts().contains("Reset to defaults"))
    }

    /**
     * A remote press is sent as a down and then an up for one key code, dispatched to the decor
     * view so that it reaches the focused view. Callers call idle afterwards before they read the
     * UI.
     */
    private fun remote(activity: ComponentActivity, keyCode: Int) {
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    @Test
    fun playerButtonsPauseAndHideSubtitlesFromTheRemote() {
        val engine = (RuntimeEnvironment.getApplication() as ApplicationTordanor).provideMediaEngine() as MediaEngineImpl
        // MainScope runs its coroutines on the main dispatcher, which is Android's main looper,
        // and Robolectric drives that looper in this process.
        val scope = MainScope()
        val controls = ControlsHelper(scope)
        // The same address in anItemThatCannotPlayShowsItsError leads to "Playback error 2001:
        // Source error". This test therefore checks only playWhenReady, the controls state, clicks
        // and focus, never playback progress.
        val item = testMediaObject(601, "Film", "http://localhost:9/film.mp4")
        // The handler gets the same ControlsHelper the test keeps, so the test can read
        // controlsState after a press.
        val handler = StbPlayerStateHandler(scope, engine.providePlayer(), null, {}, engine, item, controls, false)
        // The item is started through the handler before any UI exists; the first check after
        // composing expects the player to be set to play.
        handler.run(item)
        val subtitleClicks = mutableListOf<Any?>()
        // A bound reference to the updateExtendedState of a fresh controller, passed as
        // extendedStateFunc; the test never reads that controller back.
        val extended = com.tordanor.media_ui.compose.StbPLayerExtendedStateController()::updateExtendedState
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Provided through LocalNavBarController so that, after Left, the test can ask whether the
        // nav bar was marked as focused.
        val navBar = NavBarController()
        activity.setContent {
            CompositionLocalProvider(LocalNavBarController provides navBar) {
                Row {
                    // Play/pause comes first in the Row and has isDefault set; the OK presses
                    // below reach it with no move beforehand.
                    StbPlayerPlayPauseButton(paddingEnd = 8.dp, playerStateHandler = handler, isDefault = true, isKeepControlsOnPause = true)
                    StbPlayerSubtitlesButton(
                        click = { subtitleClicks.add(it) }, icRes = R.drawable.ic_redesign_subtitles, isDefault = false,
                        paddingEnd = 8.dp, extendedStateFunc = extended, playerStateHandler = handler,
                    )
                }
            }
        }
        val ui = ComposeProbe(activity.window.decorView)
        ui.idle()
        // The !! fails the test at once if the engine has no player by the first idle.
        val exo = engine.providePlayer().exo2PlayerFlow.value!!
        assertTrue(exo.playWhenReady)

        // OK on the play/pause button (focused first) pauses the player and brings the controls up.
        remote(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        ui.idle()
        assertFalse(exo.playWhenReady)
        assertTrue(controls.controlsState.value is StbControlsState.Full)
        // A second OK on the same button resumes playback, so the button toggles rather than only
        // pausing.
        remote(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        ui.idle()
        assertTrue(exo.playWhenReady)

        // Right, then OK on the subtitles button: shown subtitles are hidden through the click with no track.
        val wasVisible = AppConfigProvider.config.isSubtitlesVisible
        remote(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        ui.idle()
        remote(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        ui.idle()
        assertEquals(if (wasVisible) listOf<Any?>(null) else emptyList<Any?>(), subtitleClicks)
        // When subtitles started hidden, a second OK is needed, and only then does the single null
        // click appear.
        if (!wasVisible) {
            remote(activity, KeyEvent.KEYCODE_DPAD_CENTER)
            ui.idle()
            assertEquals(listOf<Any?>(null), subtitleClicks)
        }
        // Left moves on from the subtitles button as usual: the hidden menu is not marked as focused.
        remote(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        ui.idle()
        assertFalse(navBar.getIsFocused())
    }

    @Test
    fun playerControlsSeekBarRewindsAndSettingsPanelKeepsItsPick() {
        val engine = (RuntimeEnvironment.getApplication() as ApplicationTordanor).provideMediaEngine() as MediaEngineImpl
        // isSaveProgress lets the item keep a latest position, which is checked after the seek.
        // The address is under BackendStandIn.baseUrl, and the test waits below for this item to
        // reach STATE_ENDED.
        val film = testMediaObject(602, "Film", BackendStandIn.baseUrl + "media/movie/602.wav", isSaveProgress = true)
        // PlayerHost takes a function that returns this flow; the flow holds the film throughout
        // the test.
        val item = kotlinx.coroutines.flow.MutableStateFlow<Any?>(film)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) { PlayerHost({ item }, inline = true) }
        }
        val ui = ComposeProbe(activity.window.decorView)
        // A lambda, so that each call reads the flow's current value instead of one captured
        // before anything was composed.
        val exo = { engine.providePlayer().exo2PlayerFlow.value!! }
        // Idles at most 50 times, stopping as soon as the clip has ended, so the wait is bounded
        // even if it never ends.
        repeat(50) { if (exo().playbackState != Player.STATE_ENDED) ui.idle() }
        // The controls are up with the item, play / pause focused (Down brings them back if they went): pause, then Up
        // to the seek bar, where Left rewinds.
        for (key in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT)) { remote(activity, key); ui.idle() }
        // Left on the seek bar, with playback paused, takes the ended clip back to 0.
        assertEquals(0L, exo().currentPosition)
        assertFalse(exo().playWhenReady)
        // The film's saved position follows that seek, so the item would resume from 0.
        assertEquals("the item resumes where the seek left it", 0L, film.getLatestPosition())

        // Down to the buttons; the settings button is two to the right of play / pause.
        for (key in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)) {
            remote(activity, key); ui.idle()
        }
        // OK on the settings button opens the subtitle panel over the player, with its title and
        // the custom entry.
        assertTrue(ui.texts().containsAll(listOf("Subtitles", "Custom settings")))
        ui.click("Custom settings")
        ui.click("Text colour")
        ui.click("Yellow")
        // The pick is stored in two places, both checked: the engine's shared preferences and the
        // global AppConfigProvider config.
        assertEquals(CustomSubsColor.Yellow, engine.sharedPreferences.getCustomSubsSettings().textColor)
        assertEquals(CustomSubsColor.Yellow, AppConfigProvider.config.subtitlesSettings.textColor)

        // Back steps out of the colours and the custom menu, then closes the panel over the playing item.
        repeat(3) { remote(activity, KeyEvent.KEYCODE_BACK); ui.idle() }
        assertFalse(ui.texts().contains("Custom settings"))
    }

    @Test
    fun theShownVideoTakesTheViewersSubtitleStyle() {
        val engine = (RuntimeEnvironment.getApplication() as ApplicationTordanor).provideMediaEngine() as MediaEngineImpl
        val scope = MainScope()
        // The handler is never run here, so the view is composed without starting the item.
        val handler = StbPlayerStateHandler(scope, engine.providePlayer(), null, {}, engine, testMediaObject(603, "Film", "http://localhost:9/film.mp4"), ControlsHelper(scope), false)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PlayerAndroidView(true, android.graphics.Color.BLACK, handler, null, currentComposer, 0, 8) }
        val ui = ComposeProbe(activity.window.decorView)
        ui.idle()
        // A colour picked in settings (or the player's panel) while the video shows.
        AppConfigProvider.config.subtitlesSettings = AppConfigProvider.config.subtitlesSettings.let { CustomSubsSetting(CustomSubsColor.Yellow, it.textSize, it.backgroundColor, true) }
        ui.idle()
        // Depth-first search of the view tree. It returns the view itself if it is a SubtitleView,
        // otherwise the first match among a ViewGroup's children in order, otherwise null.
        fun find(v: View): SubtitleView? = v as? SubtitleView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Reads SubtitleView's private style field by reflection. If find returns null, get throws
        // NullPointerException rather than failing the assertion.
        val style = SubtitleView::class.java.getDeclaredField("style").apply { isAccessible = true }.get(find(activity.window.decorView)) as CaptionStyleCompat
        // CaptionStyleCompat.foregroundColor is the text colour as an ARGB int, so Yellow from the
        // settings has to arrive as Color.YELLOW.
        assertEquals(android.graphics.Color.YELLOW, style.foregroundColor)
        // Cancels the scope the handler was built with, so its coroutines stop when the test ends.
        scope.cancel()
    }

    @Test
    fun anItemThatCannotPlayShowsItsError() {
        // The same localhost address that the button test uses, here expected to end in an error
        // message.
        val item = kotlinx.coroutines.flow.MutableStateFlow<Any?>(testMediaObject(605, "Film", "http://localhost:9/film.mp4"))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) { PlayerHost({ item }, inline = true) }
        }
        val ui = ComposeProbe(activity.window.decorView)
        // Idles at most 50 times, stopping once any text starts with "Playback error"; the exact
        // message is checked after that.
        repeat(50) { if (ui.texts().none { it.startsWith("Playback error") }) ui.idle() }
        assertTrue(ui.texts().contains("Playback error 2001: Source error"))
    }

    /** The controls stay up while the remote is used, and go a while after its last key. */
    @Test
    fun theRemotesKeysKeepTheControlsUp() {
        // A BackendStandIn address, like the items that the other PlayerHost test plays to their
        // end.
        val film = testMediaObject(607, "Film", BackendStandIn.baseUrl + "media/movie/607.wav")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) { PlayerHost({ kotlinx.coroutines.flow.MutableStateFlow<Any?>(film) }, inline = true) }
        }
        val ui = ComposeProbe(activity.window.decorView)
        // The player alone can take focus while the controls are gone; the seek bar and the buttons with them.
        fun controlsUp() = ui.nodes().count { androidx.compose.ui.semantics.SemanticsProperties.Focused in it.config } > 1
        ui.idle()
        // Down first, the key that the seek-bar test also uses to bring the controls up.
        remote(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        ui.idle()
        assertTrue(controlsUp())
        // Each round waits 2 s, checks that the controls are still up, then sends Right. The
        // checks fall 2, 4 and 6 s after Down, so any hide delay counted only from the first key
        // and shorter than 6 s fails the third check.
        repeat(3) {
            // idleFor advances the paused main looper's clock and runs whatever became due, so the
            // hide timer runs without real waiting.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
            ui.idle()
            assertTrue("key ${it + 1}", controlsUp())
            remote(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        }
        // Worked numbers: the controls are up 2 s after a key and gone 6 s after the last Right,
        // so the hide delay after the last key lies above 2 s and at most 6 s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6))
        ui.idle()
        assertFalse(controlsUp())
    }

    @Test
    fun playAfterStopOrTheEndStartsTheItemAgain() {
        val engine = (RuntimeEnvironment.getApplication() as ApplicationTordanor).provideMediaEngine() as MediaEngineImpl
        val scope = MainScope()
        // isSaveProgress lets the item keep the latest position that is read after Stop.
        val item = testMediaObject(606, "Film", BackendStandIn.baseUrl + "media/movie/606.wav", isSaveProgress = true)
        val handler = StbPlayerStateHandler(scope, engine.providePlayer(), null, {}, engine, item, ControlsHelper(scope), false)
        handler.run(item)
        val ui = ComposeProbe(Robolectric.buildActivity(ComponentActivity::class.java).setup().get().window.decorView)
        val exo = { engine.providePlayer().exo2PlayerFlow.value }
        repeat(50) { if (exo()?.playbackState != Player.STATE_ENDED) ui.idle() }
        // Paused, a seek; then the clip plays on to its end (at once under Robolectric) and is stopped there.
        handler.doMediaAction(com.tordanor.media_ui.compose.MediaAction.Pause)
        // A seek to 1000 ms while paused; the check after Stop shows that this is not the position
        // the item keeps.
        handler.seekTo(1000)
        ui.idle()
        handler.doMediaAction(com.tordanor.media_ui.compose.MediaAction.Play)
        repeat(50) { if (exo()?.playbackState != Player.STATE_ENDED) ui.idle() }
        // Stop at the end leaves the player in STATE_IDLE, checked straight away with no idle.
        handler.doMediaAction(com.tordanor.media_ui.compose.MediaAction.Stop)
        assertEquals(Player.STATE_IDLE, exo()!!.playbackState)
        assertEquals("the item goes on from where it stopped (its end: from its start), not from the seek", 0L, item.getLatestPosition())
        // The remote's play / pause after Stop: the item is asked for and prepared again.
        handler.doMediaAction(com.tordanor.media_ui.compose.MediaAction.PlayPause)
        // Prepared again: ready, or already at the short clip's end.
        repeat(50) { if (exo()?.playbackState !in setOf(Player.STATE_READY, Player.STATE_ENDED)) ui.idle() }
        assertTrue(exo()!!.playbackState in setOf(Player.STATE_READY, Player.STATE_ENDED))
        // Play at the item's end plays it again from its start.
        repeat(100) { if (exo()?.playbackState != Player.STATE_ENDED) ui.idle() }
        // The player is at STATE_ENDED here, and the position check after PlayPause runs with no
        // idle, so the handler must restart from 0 before the call returns.
        handler.doMediaAction(com.tordanor.media_ui.compose.MediaAction.PlayPause)
        assertTrue(exo()!!.playbackState != Player.STATE_ENDED && exo()!!.currentPosition == 0L)
        // Cancels the scope that the handler's coroutines ran on.
        scope.cancel()
    }
}
