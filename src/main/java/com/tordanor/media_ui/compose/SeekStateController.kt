package com.tordanor.media_ui.compose

import com.tordanor.media_ui.compose.entity.VideoState
import kotlinx.coroutines.flow.StateFlow

/** The seek bar's model: what the player is playing, as the bar shows it. */
interface SeekStateController {
    val videoState: StateFlow<VideoState>

    fun updateVideoState(state: VideoState)
}
