/*
 * Re-runs PlayerAndroidView with the arguments stored at construction, so Compose can call it
 * again on its own with the composer it supplies, the stored changed flags with 1 ORed in, and the
 * default mask.
 */
package com.tordanor.media_ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class PlayerAndroidViewRestart(
    private val resizeModeFit: Boolean,
    private val bgColor: Int,
    private val playerStateHandler: PlayerStateHandler,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaultMask: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(value1: Any?, value2: Any?): Any? {
        (value1 as Composer)
        (value2 as Int)

        PlayerAndroidView(resizeModeFit, bgColor, playerStateHandler, modifier, value1, changed or 1, defaultMask)

        return Unit
    }
}
