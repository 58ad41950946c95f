package com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers

import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.media_ui.compose.stb.seek_bar.StbBarState
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.tordanor.media_ui.compose.SeekStateController
import com.tordanor.media_ui.compose.entity.VideoState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The STB seek bar: the player's [videoState] and, while the user presses rewind or fast
 * forward, the position being chosen ([userBarState]). Each key press moves that position by a
 * step that grows while the key is held; the seek itself happens 500 ms after a press, or 300 ms
 * after the key is released, and the user layer disappears 2.5 s after the last seek.
 */
abstract class StbSeekStateController(val scope: CoroutineScope) : SeekStateController {

    private val _videoState = MutableStateFlow(
        VideoState(0, 0, null, null, true, false, false, 0, Unit, null, false)
    )
    override val videoState: StateFlow<VideoState> = _videoState

    private val _userBarState = MutableStateFlow<StbBarState?>(null)
    val userBarStateFlow: StateFlow<StbBarState?> = _userBarState

    var userBarState: StbBarState?
        get() = _userBarState.value
        set(value) {
            _userBarState.value = value
        }

    /** The pending seek of the user layer. */
    var autoConsumeJob: Job? = null

    private var tickerJob: Job? = null
    private var repeats = 0

    override fun updateVideoState(state: VideoState) {
        _videoState.value = state
    }

    /** The range the user may move to, or null when this stream can't be sought. */
    protected abstract fun seekRange(state: VideoState): LongRange?

    /** Performs the seek chosen by the user. */
    protected abstract fun seekTo(position: Long)

    fun doFastForward(keyEvent: KeyEvent) = onSeekKey(keyEvent, true)

    fun doRewind(keyEvent: KeyEvent) = onSeekKey(keyEvent, false)

    private fun onSeekKey(keyEvent: KeyEvent, forward: Boolean) {
        val state = videoState.value
        val range = seekRange(state) ?: return
        val pending = userBarState as? StbBarState.Active
        if (keyEvent.type == KeyEventType.KeyUp) {
            repeats = 0
            pending ?: return
            autoConsumeJob?.cancel()
            autoConsumeJob = scope.launch { consumeSeekAfter300ms(pending) }
            return
        }
        if (keyEvent.type != KeyEventType.KeyDown) return
        val from = pending?.position ?: state.currentPosition
        val step = stepFor(repeats++)
        val target = (if (forward) from + step else from - step).coerceIn(range.first, range.last)
        val newState = StbBarState.Active(target, forward)
        userBarState = newState
        tickerJob?.cancel()
        autoConsumeJob?.cancel()
        autoConsumeJob = scope.launch { consumeSeekAfter500ms(newState) }
    }

    /** 10 s per press; held keys speed up to 30 s and then 60 s steps. */
    private fun stepFor(repeat: Int): Long = when {
        repeat < 5 -> 10_000L
        repeat < 15 -> 30_000L
        else -> 60_000L
    }

    internal fun consumeSeek(newState: StbBarState.Active) {
        seekTo(newState.position)
    }

    internal fun startTicker() {
        tickerJob?.cancel()
        tickerJob = scope.launch { clearUserBarStateAfterTicker() }
    }
}

/** No stream yet: nothing to seek. */
class StbSeekStateControllerEmpty(scope: CoroutineScope) : StbSeekStateController(scope) {
    override fun seekRange(state: VideoState): LongRange? = null

    override fun seekTo(position: Long) {}
}

/** A live stream: seekable back over its rewind window, up to the live edge. */
class StbSeekStateControllerLive(
    scope: CoroutineScope,
    private val seek: (Long, Boolean) -> Unit,
) : StbSeekStateController(scope) {
    override fun seekRange(state: VideoState): LongRange? =
        if (!state.isSeekEnable || state.rewindDuration <= 0) null
        else (state.duration - state.rewindDuration).coerceAtLeast(0)..state.duration

    override fun seekTo(position: Long) = seek(position, true)
}

/** A recording or on-demand item: seekable over its whole duration. */
class StbSeekStateControllerOnDemand(
    scope: CoroutineScope,
    private val seek: (Long, Boolean) -> Unit,
) : StbSeekStateController(scope) {
    override fun seekRange(state: VideoState): LongRange? =
        if (!state.isSeekEnable || state.duration <= 0) null else 0L..state.duration

    override fun seekTo(position: Long) = seek(position, true)
}
