package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache

class BottomCardOverlayModifier(
    private val radius: Float,
    private val bgColor: Long
) {

    /**
     * Must be called from composition, because the cache builder is held with remember across
     * recompositions.
     */
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // The draw cache builder is recreated only when the colour or the radius changes
        val onBuildDrawCache = remember(bgColor, radius) { BottomCardOverlayDrawCache(radius, bgColor) }
        return modifier.drawWithCache(onBuildDrawCache)
    }

}
