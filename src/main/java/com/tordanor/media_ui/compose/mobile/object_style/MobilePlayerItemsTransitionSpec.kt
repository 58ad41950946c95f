/*
 * Fades the old content out over 90 ms and fades the new content in over 220 ms after a 90 ms
 * delay, so the two fades do not overlap.
 */
package com.tordanor.media_ui.compose.mobile.object_style

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import com.tordanor.android.base_ui.compose.stb.BaseScreenUiState

internal val mobilePlayerItemsTransitionSpec: AnimatedContentTransitionScope<BaseScreenUiState>.() -> ContentTransform = {
    (fadeIn(animationSpec = tween(220, delayMillis = 90)) togetherWith
        fadeOut(animationSpec = tween(90)))
}
