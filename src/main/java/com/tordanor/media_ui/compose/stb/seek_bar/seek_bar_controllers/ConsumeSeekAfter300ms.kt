package com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers

import com.tordanor.media_ui.compose.stb.seek_bar.StbBarState
import kotlinx.coroutines.delay

/**
 * Seek in video after delay with new state
 *
 * 1.Seek in Video to new position
 * 2. when new position was taken immediately restart ticker
 *
 * @param newState new [StbBarState.Active] state
 */
internal suspend fun StbSeekStateController.consumeSeekAfter300ms(newState: StbBarState.Active) {
    // Cancellation during this wait throws, so neither the seek nor the ticker restart runs.
    delay(300)
    consumeSeek(newState)
    startTicker()
}
