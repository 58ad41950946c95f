package com.tordanor.media_ui.compose.stb

/** A key of the player's PIN pad: a digit added, or the last one removed. */
sealed class PinInputAction {
    data class Add(val digit: String) : PinInputAction()

    data object Minus : PinInputAction()
}
