/*
 * Keeps a media controller connected to BackgroundPlayService for as long as a Compose composition
 * remembers this object, and exposes it as observable state. onRemembered starts the asynchronous
 * connection and publishes its result on the main thread. onForgotten and onAbandoned release it
 * and clear the state. The factory field marks a pending or live connection and identifies which
 * result may be published.
 */
package com.tordanor.media_ui.service

import android.content.ComponentName
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture

class BackgroundPlayManager(
    context: Context,
) : RememberObserver {

    val appContext: Context = context.applicationContext
    var factory: ListenableFuture<MediaController>? = null
    val controller: MutableState<MediaController?> = mutableStateOf(null)

    override fun onAbandoned() {
        factory?.let {
            MediaController.releaseFuture(it)
            controller.value = null
        }
        // Clearing the future lets a later onRemembered connect again.
        factory = null
    }

    override fun onForgotten() {
        factory?.let {
            MediaController.releaseFuture(it)
            controller.value = null
        }
        factory = null
    }

    /** Connects a controller to [BackgroundPlayService], whose session keeps the engine's player going out of the screen. */
    override fun onRemembered() {
        // Skips the connection when one is already pending or live, so remembering twice does not
        // open a second controller.
        if (factory != null) return
        val token = SessionToken(appContext, ComponentName(appContext, BackgroundPlayService::class.java))
        val future = MediaController.Builder(appContext, token).buildAsync()
        factory = future
        // The identity check drops results that arrive after a release or reconnect, and
        // runCatching publishes null when the connection fails.
        future.addListener({ if (factory === future) controller.value = runCatching { future.get() }.getOrNull() }, ContextCompat.getMainExecutor(appContext))
        // This is not reset on release.
        instance = this
    }

    companion object {

        @Volatile
        var instance: BackgroundPlayManager? = null
    }
}
