/*
 * Keeps a Compose lock flag in step with the PIN-code lock for one item, re-checking it on every
 * emitted last-enabled id.
 */
package com.tordanor.android.vod_ui.presentation.stb.common.details

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.BaseNameEntity

import kotlinx.coroutines.flow.collectLatest

suspend fun watchLockedState(item: BaseNameEntity, isLockedValue: MutableState<Boolean>) {
    // Suspends for as long as the flow keeps emitting, and null ids leave the flag unchanged.
    PinCodeLockedUtils.lastEnabledId.collectLatest { newId ->
        if (newId != null) {
            // True when the id belongs to another item, or when it matches but
            // isLockedChannelEnable returns false.
            val isAnotherLocked = newId != item.id || !PinCodeLockedUtils.isLockedChannelEnable(newId)
            if (isAnotherLocked != isLockedValue.value) {
                isLockedValue.value = isAnotherLocked
            }
        }
    }
}
