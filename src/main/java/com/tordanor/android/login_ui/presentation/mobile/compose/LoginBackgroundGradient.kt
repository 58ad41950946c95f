/*
 * Gives two shared function objects whose invoke branches on the id fixed at construction. The
 * companion instances cover both branches, so callers pick the one that matches the input they
 * hold: a CacheDrawScope for id 0, a Number otherwise.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import com.tordanor.media_ui.compose.stb.player_ui.GradientOverContent

// classId 0 builds the background gradient drawing; any other id negates and doubles the given number.
class LoginBackgroundGradient(val classId: Int) : (Any) -> Any {

    override fun invoke(arg: Any): Any {
        // Any id other than 0 takes the numeric branch; there an argument of 3 gives -6, and a
        // non-Number argument throws ClassCastException.
        when (classId) {
            0 -> {
                val cacheDraw = arg as CacheDrawScope
                // startY is the bottom edge and endY the top, so stop 0.0 sits at the bottom; with
                // height 800, the brush runs from opaque black at y 800 to 20% alpha black at y 0.
                val bgGradient = cacheDraw.size.let { size ->
                    Brush.verticalGradient(
                        0.0f to Color.Black,
                        1f to Color.Black.copy(0.2f),
                        startY = size.height,
                        endY = 0.0f
                    )
                }
                return cacheDraw.onDrawWithContent(GradientOverContent(bgGradient, 1))
            }
            else -> return -(arg as Number).toInt() * 2
        }
    }

    companion object {
        @JvmField
        val INSTANCE = LoginBackgroundGradient(0);

        @JvmField
        val INSTANCE_1 = LoginBackgroundGradient(1);
    }
}
