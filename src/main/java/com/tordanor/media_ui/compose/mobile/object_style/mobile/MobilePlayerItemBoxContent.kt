/*
 * Renders one player item as a full-size box in which tap and double-tap gestures go to action
 * objects built from the layout helper, state handler and visibility controller. Its children
 * stack in order: the video with a poster sized to the item, the description overlay, the seek
 * hint and, while isShowExternal holds true, the external component. The class is itself a
 * composable lambda, so a caller can hand over the whole item as one value. isShowExternal is
 * shared state: applyPlayerSelection writes it and this content reads it during composition.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.mobile.MobilePlayerDoubleTapAction
import com.tordanor.media_ui.compose.mobile.MobilePlayerTapAction
import com.tordanor.media_ui.compose.mobile.PlayerLayoutParamsHelper
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController

class MobilePlayerItemBoxContent(
    private val paramsHelper: PlayerLayoutParamsHelper,
    private val playerStateHandler: MobilePlayerStateHandler,
    private val visibilityController: MobilePlayerVisibilityController,
    private val videoSize: Long,
    private val playerUXParameters: PlayerUXParameters,
    private val extendedStateController: StbPLayerExtendedStateController,
    private val internalFeatureParams: InternalFeatureParams,
    private val playerInfoContent: @Composable BoxScope.() -> Unit,
    private val extendedStateContent: @Composable BoxScope.() -> Unit,
    private val mediaObject: TordanorMediaObject,
    private val pxSizeHeight: Float,
    private val pxSizeWidth: Float,
    private val isShowExternal: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // The pointerInput key is Unit, so this detector is not restarted on
                    // recomposition and keeps the action objects it built first, even if a new
                    // instance of this class later supplies other helpers.
                    detectTapGestures(
                        onDoubleTap = MobilePlayerDoubleTapAction(
                            paramsHelper,
                            playerStateHandler,
                            visibilityController
                        ),
                        onTap = MobilePlayerTapAction(visibilityController)
                    )
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Poster url sized to the item, computed again when the poster or the size changes
            val dto = remember(mediaObject.posterUrl, pxSizeHeight, pxSizeWidth) {
                // toInt() truncates toward zero, so a height of 359.8f becomes 359.
                LogoUrlDto(
                    GlideHelper.formUrlByViewSize(
                        pxSizeHeight.toInt(),
                        pxSizeWidth.toInt(),
                        mediaObject.posterUrl
                    )
                )
            }
            // Box draws its children in call order, so the video comes first and every later child
            // is painted above it.
            MobileItemVideoComponent(
                playerStateHandler,
                Modifier
                    .fillMaxSize(),
                dto,
                videoSize,
                true,
                true
            )
            // Called after the video, so the description overlay sits on top of the playing
            // content.
            MobilePlayerItemsDescription(
                playerStateHandler,
                extendedStateController,
                false,
                internalFeatureParams,
                playerInfoContent,
                true
            )
            // The seek hint follows the description, so it is drawn above both.
            MobilePlayerComponentSeekHint()
            // Reading value here subscribes this composition to the state, so a change made by
            // applyPlayerSelection adds or removes the external component.
            if (isShowExternal.value) {
                // Drawn last, so while shown it covers everything below it.
                MobilePlayerExternalComponentNew(
                    extendedStateController,
                    extendedStateContent,
                    playerStateHandler,
                    true,
                    internalFeatureParams
                )
            }
        }
    }
}
