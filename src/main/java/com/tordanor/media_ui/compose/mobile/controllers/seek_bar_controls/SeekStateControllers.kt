package com.tordanor.media_ui.compose.mobile.controllers.seek_bar_controls

import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.mobile.controllers.MobileSeekStateController
import kotlinx.coroutines.CoroutineScope

/** A live stream: seekable back over its rewind window, up to the live edge. */
class SeekStateControllerLive(
    scope: CoroutineScope,
    private val seek: (Long, Boolean) -> Unit,
) : MobileSeekStateController(scope) {
    override fun seekRange(state: VideoState): LongRange? =
        if (!state.isSeekEnable || state.rewindDuration <= 0) null
        else (state.duration - state.rewindDuration).coerceAtLeast(0)..state.duration

    override fun seekTo(position: Long) = seek(position, true)
}

/** A recording or on-demand item: seekable over its whole duration. */
class SeekStateControllerOnDemand(
    scope: CoroutineScope,
    private val seek: (Long, Boolean) -> Unit,
) : MobileSeekStateController(scope) {
    override fun seekRange(state: VideoState): LongRange? =
        if (!state.isSeekEnable || state.duration <= 0) null else 0L..state.duration

    override fun seekTo(position: Long) = seek(position, true)
}
