/*
 * Passes the map of per-season counters and the show id to handleEventForSeasonsList.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.handleEventForSeasonsList
import kotlinx.coroutines.android.awaitFrame

suspend fun runSeasonsRowUpdateEvents(
    updater: UiUpdater,
    updatersMap: MutableScatterMap<Int, MutableIntState>,
    showId: Int,
) {
    // Waiting one frame lets a composition pass register counters in the map before events are
    // handled.
    awaitFrame()
    updater.handleEventForSeasonsList(updatersMap, showId)
}
