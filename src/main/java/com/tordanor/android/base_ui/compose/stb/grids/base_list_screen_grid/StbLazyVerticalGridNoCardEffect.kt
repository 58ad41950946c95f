/*
 * Supplies a coroutine block in the shape LaunchedEffect expects. One frame after it starts, the
 * block hands the shared per-item states in updatersMap to handleEventForAnyList, tagged with the
 * stub's runtime class name.
 */
package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnyList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.awaitFrame

class StbLazyVerticalGridNoCardEffect(
    private val stub: BaseNameEntity,
    private val updater: UiUpdater,
    private val updatersMap: MutableScatterMap<Int, MutableIntState>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Lets the first composed cells register their states before the map is used.
        awaitFrame()
        updater.handleEventForAnyList(
            updatersMap,
            stub::class.java.toString(),
            null,
        )
    }
}
