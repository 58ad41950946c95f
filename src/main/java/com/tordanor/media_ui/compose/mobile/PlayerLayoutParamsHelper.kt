package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The size of one player item in pixels, and the seek the last double tap made (negative: back),
 * which the seek hint shows until it is cleared.
 */
class PlayerLayoutParamsHelper(val pxSizeWidth: Float, val pxSizeHeight: Float) {
    private val _seekHintSec = mutableStateOf<Long?>(null)
    val seekHintSec: State<Long?> = _seekHintSec

    fun showSeekHint(seconds: Long?) {
        _seekHintSec.value = seconds
    }
}

/** The layout helper of the player item being composed. */
val LocalPlayerLayoutParams = staticCompositionLocalOf<PlayerLayoutParamsHelper?> { null }
