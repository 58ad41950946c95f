/*
 * Defines the animated switch's transition: new content fades in over 220 ms after a 50 ms delay
 * while old content fades out over 80 ms, so the two overlap from 50 to 80 ms.
 */
package com.tordanor.media_ui.compose

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

object PlayerItemContentTransform : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        (value as AnimatedContentTransitionScope<*>)
        return fadeIn(tween(220, 50)) togetherWith fadeOut(tween(80))
    }
}
