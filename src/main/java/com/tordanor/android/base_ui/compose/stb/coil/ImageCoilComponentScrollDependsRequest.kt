/*
 * Gates a Coil image request on a scrolling flag: when the flag allows it, the request is marked
 * as set, waits briefly, then is enqueued on a loader.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import coil.Coil
import coil.request.ImageRequest
import coil.util._Logs
import kotlinx.coroutines.delay

class ImageCoilComponentScrollDependsRequest(
    private val context: Context,
    private val imageRequest: ImageRequest,
    private val scrollingResult: State<Boolean>,
    private val imageWasSet: MutableState<Boolean>
) {
    // Starts the image request only while scrollingResult allows it, after a short delay
    suspend fun run() {
        if (!scrollingResult.value) return

        // imageWasSet flips before the delay, so if the coroutine is cancelled during delay(100)
        // the flag stays true although nothing was enqueued.
        imageWasSet.value = true
        delay(100)
        // Falls back to Coil's singleton loader for the context when _Logs.loader is null.
        val loader = _Logs.loader ?: Coil.imageLoader(context)
        loader.enqueue(imageRequest)
        val target = imageRequest.target
    }
}
