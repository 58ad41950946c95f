package com.tordanor.android.base_ui.compose.object_style_player

/** The player features a screen turns on for its items (handed down to the controls as a whole). */
class InternalFeatureParams
