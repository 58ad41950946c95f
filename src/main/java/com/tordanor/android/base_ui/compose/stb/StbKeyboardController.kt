package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf

/** Holds the text the on-screen keyboard has typed, one value a field kind. */
class StbKeyboardController {
    private val fields = mutableStateMapOf<KeyboardFieldType, String>()

    /** Replaces the text of the field of [type] with [data]. */
    fun updateFieldData(data: String, type: KeyboardFieldType) {
        fields[type] = data
    }

    fun fieldData(type: KeyboardFieldType): State<String> = object : State<String> {
        override val value: String get() = fields[type].orEmpty()
    }
}
