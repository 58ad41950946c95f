/*
 * Keeps a channel's locked flag in step with the PIN unlock flow. The flag is false only while
 * lastEnabledId equals this id, and true for any other id or null.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.PinCodeLockedUtils
import kotlinx.coroutines.flow.collectLatest

private suspend fun observeLockedState(id: Int, isLockedValue: MutableState<Boolean>) {
    PinCodeLockedUtils.lastEnabledId.collectLatest {
        val result: Boolean = it == null || it != id
        if (result != isLockedValue.value) isLockedValue.value = result
    }
}
