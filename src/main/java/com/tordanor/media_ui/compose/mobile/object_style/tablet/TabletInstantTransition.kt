/*
 * Provides two shared function objects that differ by classId. Instance 0 casts its argument to an
 * AnimatedContentTransitionScope and returns a 1 ms fade-in paired with a 1 ms fade-out, so
 * content swaps look instant. Instance 1 accepts an Offset and returns Unit.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.ui.geometry.Offset

import kotlin.jvm.internal.Lambda

class TabletInstantTransition(private val classId: Int) : Lambda<Any>(1),
    Function1<Any, Any> {
    override fun invoke(it: Any): Any {
        // Any classId other than 0 takes the Offset branch. Each cast throws ClassCastException if
        // the argument has another type.
        when (classId) {
            0 -> {
                it as AnimatedContentTransitionScope<*>
                return fadeIn(
                    animationSpec = tween(durationMillis = 1)
                ).togetherWith(exit = fadeOut(animationSpec = tween(durationMillis = 1)))
            }

            // Offset callback that ignores the position
            else -> {
                it as Offset
                return Unit
            }
        }
    }

    companion object {
        val transitionInstance = TabletInstantTransition(0)
        val offsetInstance = TabletInstantTransition(1)
    }
}
