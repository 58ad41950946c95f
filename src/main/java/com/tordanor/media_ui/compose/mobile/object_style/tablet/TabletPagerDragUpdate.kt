/*
 * Adds each incremental drag amount to the offset instantly, with no animation, so the offset
 * tracks the finger.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun tabletPagerDragUpdate(
    dragOffset: Animatable<Float, AnimationVector1D>,
    dragAmount: Float
) = dragOffset.snapTo(dragOffset.value + dragAmount)
