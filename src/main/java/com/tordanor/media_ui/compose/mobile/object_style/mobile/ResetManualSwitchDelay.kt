/*
 * Turns the pointer-based manual switch back on five seconds after being called, unless the
 * calling coroutine is cancelled first.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun resetManualSwitchDelay(
    isManualSwitchByPointerActive: MutableState<Boolean>,
) {
    delay(5_000)
    isManualSwitchByPointerActive.value = true
}
