/*
 * Waits one frame, then asks the UiUpdater to refresh the counters in updaterMap, tagged with the
 * stub entity's class name.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnyList

import kotlinx.coroutines.android.awaitFrame

suspend fun updateGridOnFrame(
    stubEvent: BaseNameEntity,
    updater: UiUpdater,
    updaterMap: MutableScatterMap<Int, MutableIntState>,
) {
    // Suspends until the next frame, so the refresh follows the current frame's work.
    awaitFrame()
    updater.handleEventForAnyList(updaterMap, stubEvent.javaClass.toString(), null)
}
