package com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers

import kotlinx.coroutines.delay

/**
 * clear [StbSeekStateController.userBarState] if no user actions
 *
 * 1. delay for 2500 ms
 * 2. nullify [StbSeekStateController.userBarState]
 *
 */
internal suspend fun StbSeekStateController.clearUserBarStateAfterTicker() {
    // Cancellation during this wait skips the reset, leaving userBarState set.
    delay(2500)
    userBarState = null
}
