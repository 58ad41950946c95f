/*
 * Suspends until the next Android frame, then passes uiUpdater, the id-to-counter map and the stub
 * item's runtime class name, in Class.toString form, to handleEventForAnyList.
 */
package com.tordanor.android.base_ui.compose.mobile.components.vertical_grids

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnyList
import kotlinx.coroutines.android.awaitFrame

suspend fun notifyStubItemUpdate(
    stubItem: BaseIdEntity,
    uiUpdater: UiUpdater,
    idUpdaterMap: MutableScatterMap<Any, MutableIntState>,
) {
    awaitFrame()

    handleEventForAnyList(
        uiUpdater,
        idUpdaterMap,
        stubItem::class.java.toString(),
        null,
    )
}
