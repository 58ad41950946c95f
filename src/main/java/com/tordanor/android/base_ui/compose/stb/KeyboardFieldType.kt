package com.tordanor.android.base_ui.compose.stb

/** The kind of field the on-screen keyboard is typing into. */
sealed class KeyboardFieldType {
    /** A code sent to the user to confirm (digits). */
    data object VerificationCode : KeyboardFieldType()
}
