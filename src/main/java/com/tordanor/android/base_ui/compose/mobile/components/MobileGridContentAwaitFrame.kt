/*
 * Suspends until the next frame, then calls handleEventForAnyList with a key built from the stub
 * item's class. It passes a handler that increments counters in the shared updatersMap for the
 * grid cells that handler names.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnyList
import kotlinx.coroutines.android.awaitFrame

internal suspend fun awaitMobileGridContent(
    stubItem: BaseIdEntity,
    updater: UiUpdater,
    updatersMap: MutableScatterMap<Int, MutableIntState>,
    bundleItem: BundleItem?,
) {
    awaitFrame()
    val key = stubItem::class.java.toString()
    // At index 0 with a bundle present, the bundle header's counter is incremented. Otherwise any
    // id other than -1 increments its own counter. Ids that have no entry in the map are skipped
    // silently.
    handleEventForAnyList(updater, updatersMap, key) { ind, id ->
        if (bundleItem != null && ind == 0) {
            (updatersMap[bundleItem.id] ?: return@handleEventForAnyList).intValue++
        } else if (id != -1) {
            (updatersMap[id] ?: return@handleEventForAnyList).intValue++
        }
    }
}
