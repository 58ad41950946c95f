/*
 * Loads a LogoUrlDto's image with Glide into a Compose Image, showing the stub until a drawable
 * arrives. A DisposableEffect, keyed on the dto, starts one request into a CustomTarget and clears
 * it when the key changes or the composable leaves. The target's callbacks write the drawable
 * state, and the listener gets the error flag; together these two states decide between image and
 * stub.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.accompanist.drawablepainter.rememberDrawablePainter

/** The same as ImageCoilComponentNoOptimizingNew, loading through Glide. */
@Composable
fun ImageGlideComponentNoOptimizing(
    modifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null,
    scaleType: ContentScale = ContentScale.Crop,
    resourceString: LogoUrlDto?,
    stubContent: (@Composable () -> Unit)? = null,
    isNeedUseMaxSize: Boolean = true,
) {
    val context = LocalContext.current
    // This flag goes to the request's listener. While it is true the stub shows, even if a
    // drawable is set.
    val isError = remember(resourceString) { mutableStateOf(false) }
    var drawable by remember(resourceString) { mutableStateOf<Drawable?>(null) }
    // Each new resourceString disposes the old effect first, so its target is cleared before the
    // next load starts.
    DisposableEffect(resourceString) {
        // The no-argument CustomTarget asks Glide for the original size, not the view's size.
        val target = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                drawable = resource
            }

            // Glide calls this when it clears or recycles the resource. Dropping the reference
            // here stops the Image drawing a bitmap Glide may reuse.
            override fun onLoadCleared(placeholder: Drawable?) {
                drawable = null
            }
        }
        // The model is LogoUrlDto.data: a non-empty URL, otherwise the drawable, otherwise the
        // resource id.
        Glide.with(context).load(resourceString?.data)
            .listener(ImageGlideComponentNoOptimizingListener(isError, resourceString))
            .into(target)
        // Clearing cancels a pending load and releases the resource through onLoadCleared.
        onDispose { Glide.with(context).clear(target) }
    }
    Box(modifier, contentAlignment = Alignment.Center) {
        // A local copy lets the delegated state be smart-cast to non-null.
        val shown = drawable
        if (shown != null && !isError.value) {
            Image(
                painter = rememberDrawablePainter(shown),
                contentDescription = null,
                modifier = if (isNeedUseMaxSize) Modifier.fillMaxSize() else Modifier,
                contentScale = scaleType,
                colorFilter = colorFilter,
            )
        } else {
            // The stub shows while loading, after a clear, or while the error flag is set.
            stubContent?.invoke()
        }
    }
}
