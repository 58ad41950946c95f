/*
 * Supplies the content for an animated switch on a Boolean target. True shows the live player view
 * and false shows a logo image loaded from the stored LogoUrlDto. Each case sits in its own
 * replace group with a distinct key, so switching the target drops the other case's slot state
 * instead of reusing it.
 */
package com.tordanor.media_ui.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.toArgb
import com.tordanor.android.base_ui.compose.stb.StbAppColors
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

class PlayerItemAnimatedContent(
    private val resizeModeFit: Boolean,
    private val appColorsValue: StbAppColors,
    private val playerStateHandler: PlayerStateHandler,
    private val urlDto: LogoUrlDto,
) : (Any?, Any?, Any?, Any?) -> Any? {

    override fun invoke(value1: Any?, value2: Any?, value3: Any?, value4: Any?): Any? {
        (value1 as AnimatedContentScope)
        val targetState = value2 as Boolean
        val composer = value3 as Composer
        (value4 as Int)

        if (targetState) {
            composer.startReplaceGroup(1498160885)
            // Passes the theme's player background converted to an ARGB Int and a null modifier;
            // the trailing 8 goes in PlayerAndroidView's default-mask position.
            PlayerAndroidView(
                resizeModeFit,
                appColorsValue.background.constantPlayer.toArgb(),
                playerStateHandler,
                null,
                composer,
                0,
                8
            )
            composer.endReplaceGroup()
        } else if (!targetState) {
            composer.startReplaceGroup(1498466111)
            ImageCoilComponentNoOptimizingNew(6, 60, composer, null, null, null, urlDto, null, false)
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(1498651057)
            composer.endReplaceGroup()
        }
        return Unit
    }
}
