package com.tordanor.media_ui.compose.mobile

import androidx.compose.ui.geometry.Offset
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController

/**
 * A double tap on the left half of the player seeks back by the item's rewind step, on the right
 * half forward; items that can't seek ignore it. The step shows as the seek hint.
 */
class MobilePlayerDoubleTapAction(
    private val paramsHelper: PlayerLayoutParamsHelper,
    private val handler: MobilePlayerStateHandler,
    private val visibilityController: MobilePlayerVisibilityController,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val mediaObject = handler.mediaObjectOrNull ?: return
        if (!mediaObject.isCan_seek) return
        val stepSec = if (offset.x < paramsHelper.pxSizeWidth / 2) -mediaObject.rewindDurationSec else mediaObject.rewindDurationSec
        val position = handler.player.getCurrentMediaCondition().currPosition + stepSec * 1000
        handler.seekTo(position.coerceAtLeast(0L).toInt())
        paramsHelper.showSeekHint(stepSec)
        visibilityController.restartTimer()
    }
}
