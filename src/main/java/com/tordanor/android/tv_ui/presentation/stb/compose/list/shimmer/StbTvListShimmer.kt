/*
 * Holds one visible flag that the channel list's page jump turns on and off, and draws a pulsing
 * cover over the list while the flag is on. The flag is Compose state, so the cover appears and
 * disappears by recomposition. The list's cards read the same flag to consume keys while the cover
 * shows.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import com.tordanor.android.base_ui.compose.common.appColors

/** Whether the stb channel list is covered by its loading shimmer (while a page jump scrolls it). */
class ShimmerController {
    /**
     * The state is private; other code reads it through isVisible and changes it only with show
     * and hide.
     */
    private val _isVisible = mutableStateOf(false)
    val isVisible: State<Boolean> = _isVisible

    fun show() {
        _isVisible.value = true
    }

    fun hide() {
        _isVisible.value = false
    }
}

@Composable
fun rememberShimmerController(): ShimmerController = remember { ShimmerController() }

/** A pulsing cover over the list while the controller shows it. */
@Composable
fun StbTvListShimmer(modifier: Modifier, controller: ShimmerController) {
    // When hidden, nothing is composed, so the infinite transition runs only while the cover is
    // shown.
    if (!controller.isVisible.value) return
    // Alpha swings from 0.3 to 0.7 and back, taking 600 ms each way.
    val pulse by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(tween(600), RepeatMode.Reverse),
        label = "shimmerAlpha",
    )
    Box(modifier = modifier.fillMaxSize().alpha(pulse).background(appColors.surface.dark2))
}
