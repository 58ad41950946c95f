/*
 * Bumps a header's recomposition key each time the updater flow emits a bulk update for this
 * bundle's id, and keeps collecting until the calling coroutine is cancelled.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.MutableIntState
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.UpdateEvent
import kotlinx.coroutines.flow.collectLatest

internal suspend fun BundleListHeaderUpdatesEffect(
    bundleItem: BundleItem,
    keyValue: MutableIntState,
    updater: UiUpdater
) {
    updater.updatedItemFlow.collectLatest { event: UpdateEvent ->
        val isActual: Boolean = event is UpdateEvent.UpdateBulkDto
                && event.item.id == bundleItem.id
        if (isActual) {
            // A new key so the header gets recomposed
            val intValue = keyValue.intValue
            keyValue.intValue = intValue + 1
        }
    }
}
