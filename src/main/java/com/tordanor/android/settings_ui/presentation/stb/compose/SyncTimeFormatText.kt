/*
 * Maps the selected time-format index to its display text and writes the text into timeFormatText.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

suspend fun syncTimeFormatText(
    defaultValue: String,
    onValue: String,
    offValue: String,
    selectedTimeFormat: MutableIntState,
    timeFormatText: MutableState<String>,

    ) {
    // Only 1 and 2 are mapped: for example, 0 or 3 falls through to defaultValue.
    timeFormatText.value = when (selectedTimeFormat.intValue) {
        1 -> {
            onValue
        }
        2 -> {
            offValue
        }
        else -> {
            defaultValue
        }
    }
}
