package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.delay

/**
 * Waits one frame, then sets the list to null for 100 ms before setting the new items. Readers
 * therefore see an empty state between the old and new lists.
 */
suspend fun updateItemsAfterFrame(
    programsItemsList: PersistentList<CatchupProgramme>,
    listState: MutableState<PersistentList<CatchupProgramme>?>,
) {
    awaitFrame()
    // Clear the list briefly so the grid is rebuilt with the new items
    listState.value = null
    delay(100L)
    listState.value = programsItemsList
}
