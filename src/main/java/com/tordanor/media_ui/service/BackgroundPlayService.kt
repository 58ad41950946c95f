package com.tordanor.media_ui.service

import android.content.Intent
import androidx.media3.common.Player
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.tordanor.android.MediaEngineImpl
import com.tordanor.media_ui.compose.MediaEngineProvider

/**
 * Keeps the engine's player playing when the app leaves the screen: a media session over the
 * engine's ExoPlayer, which [BackgroundPlayManager]'s controller connects to. When the app's task
 * goes away the service keeps playing only while playback is on and background playback is
 * allowed in settings; [ACTION_STOP] pauses the player and ends the service.
 */
class BackgroundPlayService : MediaSessionService() {

    private var mediaSession: MediaSession? = null

    private val engine: MediaEngineImpl
        get() = (application as MediaEngineProvider).provideMediaEngine() as MediaEngineImpl

    override fun onCreate() {
        super.onCreate()
        // Nothing has played yet: there is no player to keep going.
        val player = engine.providePlayer().exo2PlayerFlow.value ?: return stopSelf()
        mediaSession = MediaSession.Builder(this, player).build().also { addSession(it) }
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) {
            stopPlaying()
            return START_NOT_STICKY
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        val player: Player? = mediaSession?.player
        if (player == null || !player.playWhenReady || !engine.sharedPreferences.getPlayingInBgModeOption()) {
            stopPlaying()
        }
    }

    private fun stopPlaying() {
        mediaSession?.player?.pause()
        stopSelf()
    }

    /** The session goes; the player stays the engine's, for the screens. */
    override fun onDestroy() {
        mediaSession?.let {
            removeSession(it)
            it.release()
        }
        mediaSession = null
        super.onDestroy()
    }

    companion object {
        const val ACTION_STOP = "com.tordanor.media_ui.service.STOP"
    }
}
