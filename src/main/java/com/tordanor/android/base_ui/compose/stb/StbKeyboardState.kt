package com.tordanor.android.base_ui.compose.stb

/** The on-screen keyboard's state: the field it is typing into. */
class StbKeyboardState(val activeFieldType: KeyboardFieldType)
