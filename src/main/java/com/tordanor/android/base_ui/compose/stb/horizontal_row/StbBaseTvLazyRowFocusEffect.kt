/*
 * Suspending effect that waits one frame and then passes the per-item update counters and the
 * stored class value to UiUpdater.handleEventForAnyList, with a null third argument. The scope
 * argument is not used.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnyList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.awaitFrame

internal class StbBaseTvLazyRowFocusEffect(
    private val updater: UiUpdater,
    private val updatersMap: MutableScatterMap<Int, MutableIntState>,
    private val classValue: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Let the current frame finish before handling update events
        awaitFrame()
        updater.handleEventForAnyList(updatersMap, classValue, null)
    }
}
