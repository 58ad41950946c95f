package com.tordanor.media_ui.compose.mobile.controllers

import com.tordanor.media_ui.compose.SeekStateController
import com.tordanor.media_ui.compose.entity.VideoState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The phone seek bar: the player's [videoState] and the position the user drags to. While the
 * thumb moves, [onSeekProcess] keeps the position inside the seekable range; when the drag ends
 * it seeks there.
 */
abstract class MobileSeekStateController(val scope: CoroutineScope) : SeekStateController {

    private val _videoState = MutableStateFlow(
        VideoState(0, 0, null, null, true, false, false, 0, Unit, null, false)
    )
    override val videoState: StateFlow<VideoState> = _videoState

    /** The position being dragged to; null while the user is not seeking. */
    val userSeekPosition = MutableStateFlow<Long?>(null)

    /** Work started by this controller; cancelled by [dispose]. */
    protected val jobs = mutableListOf<Job>()

    override fun updateVideoState(state: VideoState) {
        _videoState.value = state
    }

    /** The range the user may move to, or null when this stream can't be sought. */
    protected abstract fun seekRange(state: VideoState): LongRange?

    protected abstract fun seekTo(position: Long)

    /**
     * A drag of the seek thumb to [position]: returns the position the bar shows (clamped to the
     * seekable range, the current one when nothing can be sought). With [isSeekEnd] the drag is
     * over and the player seeks there.
     */
    fun onSeekProcess(position: Long, isSeekEnd: Boolean, isFromUser: Boolean): Long {
        val state = videoState.value
        val range = seekRange(state) ?: return state.currentPosition
        val target = position.coerceIn(range.first, range.last)
        if (isSeekEnd) {
            userSeekPosition.value = null
            seekTo(target)
        } else {
            userSeekPosition.value = target
        }
        return target
    }

    /** The controller is replaced: its pending work stops. */
    fun dispose() {
        jobs.forEach { it.cancel() }
        jobs.clear()
        userSeekPosition.value = null
    }
}

/** No stream yet: nothing to seek. */
class SeekStateControllerEmpty(scope: CoroutineScope) : MobileSeekStateController(scope) {
    override fun seekRange(state: VideoState): LongRange? = null

    override fun seekTo(position: Long) {}
}
