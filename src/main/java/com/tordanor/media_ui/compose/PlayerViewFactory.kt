/*
 * Builds the Media3 player view for a given context. It turns off focus in touch mode, paints the
 * shutter and the background in the same color so the area around the video looks uniform, and
 * picks the resize mode from resizeModeFit.
 */
package com.tordanor.media_ui.compose

import android.content.Context
import com.tordanor.media_ui.players.exo_media3.Media3PlayerViewDynamicPlayer

class PlayerViewFactory(
    private val bgColor: Int,
    private val resizeModeFit: Boolean,
) : (Context) -> Media3PlayerViewDynamicPlayer {

    override fun invoke(context: Context): Media3PlayerViewDynamicPlayer {
        return Media3PlayerViewDynamicPlayer(context).apply {
            isFocusableInTouchMode = false
            setShutterBackgroundColor(bgColor)
            setBackgroundColor(bgColor)
            // resize modes: 0 = fit, 3 = fill
            resizeMode = if (resizeModeFit) 0 else 3
        }
    }
}
