package com.tordanor.media_ui.service

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.media3.session.MediaController
import com.google.common.util.concurrent.ListenableFuture

class BackgroundPlayManager(
    context: Context,
) : RememberObserver {

    val appContext: Context = context.applicationContext
    var factory: ListenableFuture<MediaController>? = null
    val controller: MutableState<MediaController?> = mutableStateOf(null)

    /**
     * Abandoned and forgotten release identically; factory is cleared either way, so repeat calls
     * do nothing.
     */
    override fun onAbandoned() {
        factory?.let {
            MediaController.releaseFuture(it)
            // Clearing the observable state stops composables from using a released controller.
            controller.value = null
        }
        factory = null
    }

    override fun onForgotten() {
        factory?.let {
            MediaController.releaseFuture(it)
            controller.value = null
        }
        factory = null
    }

    override fun onRemembered() {

    }

    companion object {

        /**
         * Volatile so a manager assigned on one thread is visible to readers on another.
         */
        @Volatile
        var instance: BackgroundPlayManager? = null
    }
}
