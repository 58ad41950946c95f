/*
 * Copies each list emitted by the season pager's flow into a Compose state, so whatever reads that
 * state recomposes as pages arrive; it suspends while collecting.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import kotlinx.coroutines.flow.collectLatest

suspend fun collectSeasonsList(seasons: PagingSource<TvShowSeason>, content: MutableState<List<TvShowSeason?>>) {
    seasons.linkListFlow().collectLatest { packet ->
        content.value = packet
    }
}
