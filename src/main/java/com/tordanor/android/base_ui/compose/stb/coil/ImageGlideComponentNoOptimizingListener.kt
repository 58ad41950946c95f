/*
 * A Glide listener that records whether loading failed in a shared MutableState and logs each
 * outcome to the server.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import android.graphics.drawable.Drawable
import androidx.compose.runtime.MutableState
import coil.util._Calls
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageGlideComponentNoOptimizingListener(
    private val isError: MutableState<Boolean>,
    private val logoUrl: LogoUrlDto?
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        isError.value = true
        _Calls.sendLogsToServer("Error loading image: ${logoUrl?.logoUrl} ${e?.message}")
        // Returning true tells Glide the failure is handled, so the target's own failure handling,
        // such as showing an error drawable, is skipped.
        return true
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Clears isError so that a success after a failure resets the flag, and returning false
        // below lets Glide still hand the drawable to the target.
        isError.value = false
        _Calls.sendLogsToServer("Success loading image: ${logoUrl?.logoUrl} ")
        return false
    }
}
