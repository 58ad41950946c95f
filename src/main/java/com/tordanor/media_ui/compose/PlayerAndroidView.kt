package com.tordanor.media_ui.compose

import android.graphics.Color
import android.util.TypedValue
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.ui.CaptionStyleCompat
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.appDimens

/**
 * The video surface of a player screen: a Media3PlayerViewDynamicPlayer bound to the handler's
 * engine player, rebound whenever the engine replaces its ExoPlayer, its subtitles in the viewer's
 * style. Called in composer form (composer, changed, default mask: bit 3 means no modifier was
 * passed).
 */
fun PlayerAndroidView(
    resizeModeFit: Boolean,
    bgColor: Int,
    playerStateHandler: PlayerStateHandler,
    modifier: Modifier?,
    composer: Composer,
    changed: Int,
    defaultMask: Int,
) {
    val usedModifier = if (defaultMask and 8 != 0 || modifier == null) Modifier.fillMaxSize() else modifier
    val content: @Composable () -> Unit = {
        val exoPlayer by playerStateHandler.player.exo2PlayerFlow.collectAsState()
        val dimens = appDimens
        AndroidView(
            factory = PlayerViewFactory(bgColor, resizeModeFit),
            modifier = usedModifier,
            update = { view ->
                if (view.player !== exoPlayer) {
                    view.playerMedia3 = playerStateHandler.player
                    view.player = exoPlayer as Player?
                    view.runCollecting(playerStateHandler.player)
                }
                // The viewer's subtitle options (settings, the player's panel) over the stream's own styles.
                view.subtitleView?.run {
                    val subs = AppConfigProvider.config.subtitlesSettings
                    setApplyEmbeddedFontSizes(false)
                    setApplyEmbeddedStyles(false)
                    setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, dimens.getDpByValue(subs.textSize.fontSize).value)
                    setStyle(CaptionStyleCompat(Color.parseColor(subs.textColor.color), Color.parseColor(subs.backgroundColor.color), 0, CaptionStyleCompat.EDGE_TYPE_NONE, 0, null))
                }
            },
        )
    }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}
