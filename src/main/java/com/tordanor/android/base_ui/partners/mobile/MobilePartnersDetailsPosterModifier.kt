/*
 * Picks the description modifier from the device type and the current orientation value, then
 * stores it in the shared MutableState. Orientation is read once per call, so a rotation needs a
 * new call.
 */
package com.tordanor.android.base_ui.partners.mobile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

// Description width depends on the device type and orientation
fun updatePosterModifier(isTablet: Boolean, isPortrait: State<Boolean>, modifierDescription: MutableState<Modifier>) {
    val modifier: Modifier = if (isTablet) {
        // For example, a 1000px-wide tablet gives about 595px in portrait and 415px in landscape.
        if (isPortrait.value) {
            Modifier
                .fillMaxWidth(0.59472f)
                .padding()
        } else {
            Modifier.fillMaxWidth(0.4154f)
        }
    } else {
        Modifier.fillMaxWidth()
    }

    modifierDescription.value = modifier
}
