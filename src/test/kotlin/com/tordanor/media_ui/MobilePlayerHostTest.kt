package com.tordanor.media_ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
    private fun root(v: View): ViewRootForTest? = when (v) {
        is ViewRootForTest -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { root(v.getChildAt(it)) }
        else -> null
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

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
        val view = activity.window.decorView
        fun idle(times: Int = 8) = repeat(times) {
            root(view)?.view?.requestLayout()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        fun nodes() = root(view)!!.semanticsOwner.unmergedRootSemanticsNode.all()
        fun texts() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }
        fun button(description: String) = nodes().firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null &&
                n.all().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }
        }
        val exo = { pool.usedPlayers[0]?.exo2PlayerFlow?.value }

        repeat(20) { if (exo()?.playWhenReady != true) idle(1) }
        assertTrue(exo()!!.playWhenReady)
        // The source can't be reached: the item's error layer says so; the controls stay hidden.
        repeat(20) { if (texts().none { it.startsWith("Playback error") }) idle(1) }
        assertTrue(texts().contains("Playback error 2001: Source error"))
        assertFalse(texts().contains("Evening news"))
        assertTrue(button("pause") == null)
    }
}
