package com.tordanor.media_ui.compose.mobile

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.util.Rational
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.compose.MergedDisposeEffect
import com.freeworldnora.android.R
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaEngineProvider
import com.tordanor.media_ui.compose.PlayerAndroidView
import com.tordanor.media_ui.compose.mobile.pip.PipPlayerHandler
import com.tordanor.media_ui.players.MediaEngine

/**
 * Picture-in-picture playback of the item the engine played last: the activity enters PiP as it
 * starts and shows a play / pause action, which reaches the player as an ACTION_BROADCAST_CONTROL
 * broadcast. Leaving PiP (closed or expanded) ends the activity.
 */
class MobilePipActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mediaEngine = (application as MediaEngineProvider).provideMediaEngine()
        val mediaObject = (mediaEngine as MediaEngineImpl).lastPlayingObject?.get()
        if (mediaObject == null) {
            finish()
            return
        }
        setContent { PipScreenContent(this, mediaEngine, mediaObject) }
        if (Build.VERSION.SDK_INT >= 26) {
            enterPictureInPictureMode(pipParams(mediaObject.userSelections.providePlayWhenReady(true)))
        }
    }

    /** Shows pause while playing and play while paused. */
    fun updatePipActions(isPlaying: Boolean) {
        if (Build.VERSION.SDK_INT >= 26) setPictureInPictureParams(pipParams(isPlaying))
    }

    private fun pipParams(isPlaying: Boolean): PictureInPictureParams {
        val control = if (isPlaying) CONTROL_PAUSE else CONTROL_PLAY
        val intent = Intent(ACTION_BROADCAST_CONTROL).setPackage(packageName).putExtra(EXTRA_CONTROL_TYPE, control)
        val pendingIntent = PendingIntent.getBroadcast(this, control, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val title = if (isPlaying) "Pause" else "Play"
        val icon = Icon.createWithResource(this, if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
        return PictureInPictureParams.Builder()
            .setAspectRatio(Rational(16, 9))
            .setActions(listOf(RemoteAction(icon, title, title, pendingIntent)))
            .build()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (!isInPictureInPictureMode) {
            // The window closed (not expanded into the app): playback goes on only where the settings allow background play.
            val engine = (application as MediaEngineProvider).provideMediaEngine() as MediaEngineImpl
            if (lifecycle.currentState == Lifecycle.State.CREATED && !engine.sharedPreferences.getPlayingInBgModeOption()) {
                engine.providePlayer().pause(engine.lastPlayingObject?.get()?.userSelections)
            }
            finish()
        }
    }

    companion object {
        const val ACTION_BROADCAST_CONTROL = "ACTION_BROADCAST_CONTROL"
        const val EXTRA_CONTROL_TYPE = "control_type"
        const val CONTROL_PLAY = 1
        const val CONTROL_PAUSE = 2
    }
}

/** The PiP window: the video of [mediaObject] on the engine player, driven by a [PipPlayerHandler]. */
@Composable
fun PipScreenContent(activity: MobilePipActivity, mediaEngine: MediaEngine, mediaObject: TordanorMediaObject) {
    val scope = rememberCoroutineScope()
    val handler = remember(mediaObject) {
        PipPlayerHandler(
            scope,
            mediaEngine.providePlayer(),
            { action -> if (action is MediaAction.Ended) activity.finish() },
            mediaEngine,
            activity::finish,
            mediaObject,
        )
    }
    LaunchedEffect(handler) {
        // The item goes on where the screen that opened the window had it.
        mediaObject.updateResolverParams(mediaEngine.providePlayer().provideCurrentPlayingParams(true))
        handler.run(mediaObject)
    }
    PlayerBroadcastReceiver(activity, handler, activity::updatePipActions)
    PlayerAndroidView(true, Color.BLACK, handler, null, currentComposer, 0, 8)
    // The item stays the engine's last playing one for the screen that opened the window.
    DisposableEffect(mediaObject) { PipScreenDispose() }
}

/** Takes the PiP window's play / pause broadcasts to the player while the window is shown. */
@Composable
fun PlayerBroadcastReceiver(activity: MobilePipActivity, handler: PipPlayerHandler, onControl: (Boolean) -> Unit) {
    DisposableEffect(handler) {
        val receiver = PipControlReceiver(handler, onControl)
        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.registerReceiver(
                activity.applicationContext, receiver,
                IntentFilter(MobilePipActivity.ACTION_BROADCAST_CONTROL), ContextCompat.RECEIVER_NOT_EXPORTED,
            )
        }
        MergedDisposeEffect(16, activity, receiver)
    }
}

/** The PiP control receiver: play or pause on the handler, then the window's actions follow. */
class PipControlReceiver(
    private val handler: PipPlayerHandler,
    private val onControl: Function1<*, *>,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != MobilePipActivity.ACTION_BROADCAST_CONTROL) return
        val isPlaying = when (intent.getIntExtra(MobilePipActivity.EXTRA_CONTROL_TYPE, 0)) {
            MobilePipActivity.CONTROL_PLAY -> true.also { handler.doMediaAction(MediaAction.Play) }
            MobilePipActivity.CONTROL_PAUSE -> false.also { handler.doMediaAction(MediaAction.Pause) }
            else -> return
        }
        @Suppress("UNCHECKED_CAST")
        (onControl as (Boolean) -> Any?).invoke(isPlaying)
    }
}

/** A dispose with nothing to undo. */
class PipScreenDispose : DisposableEffectResult {
    override fun dispose() {}
}
