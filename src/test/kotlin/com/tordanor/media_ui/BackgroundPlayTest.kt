package com.tordanor.media_ui

import android.content.Intent
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.PlayerItemNew
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.tordanor_media.MediaObjectSelections
import com.tordanor.media_ui.service.BackgroundPlayService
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
    private val engine = (RuntimeEnvironment.getApplication() as ApplicationTordanor).provideMediaEngine() as MediaEngineImpl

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
        assertSame(exo, service.sessions.single().player)

        service.onTaskRemoved(null)
        assertFalse(shadowOf(service).isStoppedBySelf)
        assertTrue(exo.playWhenReady)

        controller.withIntent(Intent(BackgroundPlayService.ACTION_STOP)).startCommand(0, 1)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(exo.playWhenReady)
        controller.destroy()
        assertTrue(service.sessions.isEmpty())
    }

    @Test
    fun backgroundPlaybackOffInSettingsStopsWithTheTask() {
        play()
        engine.sharedPreferences.savePlayingInBgModeOption(false)
        val service = Robolectric.buildService(BackgroundPlayService::class.java).create().get()
        service.onTaskRemoved(null)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(engine.providePlayer().exo2PlayerFlow.value!!.playWhenReady)
    }
}
