package com.tordanor.media_ui.players.exo_media3

/** One line of the diagnostic log: the text and its colour (android.graphics.Color), if any. */
data class DebugEvent(val message: String, val color: Int?)
