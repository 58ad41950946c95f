package com.tordanor.media_ui.compose.mobile

import androidx.compose.ui.geometry.Offset
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController

/** The phone player's seek step, back or forward (s). The item's rewind duration is how far back a live stream reaches. */
internal const val MOBILE_SEEK_STEP_SEC = 10L

/** Seeks by [stepSec] from the position, within the item (its duration when known). */
internal fun MobilePlayerStateHandler.seekBy(stepSec: Long) {
    val condition = player.getCurrentMediaCondition()
    val end = condition.contentDuration.takeIf { it > 0 } ?: Long.MAX_VALUE
    seekTo((condition.currPosition + stepSec * 1000).coerceIn(0L, end).toInt())
}

/**
 * A double tap on the left half of the player seeks back by the step, on the right half forward;
 * items that can't seek ignore it. The step shows as the seek hint.
 */
class MobilePlayerDoubleTapAction(
    private val paramsHelper: PlayerLayoutParamsHelper,
    private val handler: MobilePlayerStateHandler,
    private val visibilityController: MobilePlayerVisibilityController,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val mediaObject = handler.mediaObjectOrNull ?: return
        if (!mediaObject.isCan_seek) return
        val stepSec = if (offset.x < paramsHelper.pxSizeWidth / 2) -MOBILE_SEEK_STEP_SEC else MOBILE_SEEK_STEP_SEC
        handler.seekBy(stepSec)
        paramsHelper.showSeekHint(stepSec)
        visibilityController.restartTimer()
    }
}
