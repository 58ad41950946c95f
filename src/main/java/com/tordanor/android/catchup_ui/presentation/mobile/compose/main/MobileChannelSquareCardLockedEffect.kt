/*
 * Keeps this locked flag in step with the last PIN-enabled channel id. The channel counts as
 * locked unless that id equals the given one. Collection runs until the flow completes or the
 * coroutine is cancelled.
 */
package com.tordanor.android.catchup_ui.presentation.mobile.compose.main

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.PinCodeLockedUtils
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MutableState<Boolean>.mobileChannelSquareCardLockedEffect(id: Int) {
    PinCodeLockedUtils.lastEnabledId.collectLatest {
        // Example: a last id of 4 with id 4 gives false, while null or 5 gives true. The state is
        // written only when the value differs.
        val newLocked = (it == null || it != id)
        if (this.value != newLocked) {
            this.value = newLocked
        }
    }
}
