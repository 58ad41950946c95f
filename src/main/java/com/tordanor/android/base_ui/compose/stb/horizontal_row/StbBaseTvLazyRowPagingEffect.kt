/*
 * Waits one frame, then hands the shared update counters map to the UiUpdater, using the stub
 * item's class name as the list identifier.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnyList

import kotlinx.coroutines.android.awaitFrame

internal suspend fun stbBaseTvLazyRowPagingEffect(
    stubItemGeneratorLambda: (Int) -> BaseIdEntity,
    updater: UiUpdater,
    updatersMap: MutableScatterMap<Int, MutableIntState>
) {
    awaitFrame()
    // The stub at position 0 only supplies its runtime class, and the toString of that class, such
    // as "class a.b.Item", is what gets passed on.
    val stubItemClass = stubItemGeneratorLambda(0).javaClass
    updater.handleEventForAnyList(updatersMap, stubItemClass.toString(), null)
}
