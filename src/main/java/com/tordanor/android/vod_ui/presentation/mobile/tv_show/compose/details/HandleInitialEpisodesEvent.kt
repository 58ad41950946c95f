/*
 * Waits one frame, then reads the show and season ids from the paging source's extra keys and
 * passes them, with the map of per-episode update counters, to the updater's episode-list handler.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState
import com.tordanor.android.base_core.domain.toIntOrNullSafe
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.handleEventForEpisodesList
import com.tordanor.android.base_ui.compose.UiUpdater
import kotlinx.coroutines.android.awaitFrame

internal suspend fun handleInitialEpisodesEvent(
    updater: UiUpdater,
    updatersMap: MutableScatterMap<Int, MutableIntState>,
    source: PagingSource<*>
) {
    // Wait for the next frame so the episode items have registered their updaters
    awaitFrame()

    // Each id falls back to -1 when its key is absent or does not parse.
    val tvShowId: Int = source.additionalKeys["tvShowId"]?.toIntOrNullSafe() ?: -1
    val seasonId: Int = source.additionalKeys["SeasonId"]?.toIntOrNullSafe() ?: -1

    updater.handleEventForEpisodesList(
        updatersMap,
        tvShowId,
        seasonId
    )
}
