/*
 * Hides an unselected tab at once and shows a selected one only after a 30 ms delay.
 */
package com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar

import androidx.compose.runtime.MutableFloatState

import kotlinx.coroutines.delay

suspend fun animateTabAlpha(isSelected: Boolean, alpha: MutableFloatState) {
    if (!isSelected) alpha.floatValue = 0f
    else {
        delay(30)
        alpha.floatValue = 1f
    }
}
