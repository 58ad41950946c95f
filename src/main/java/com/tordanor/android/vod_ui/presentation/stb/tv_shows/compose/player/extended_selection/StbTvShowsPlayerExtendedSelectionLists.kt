package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.extended_selection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import kotlin.reflect.KFunction

// The player's season and episode lists as the extended selection's animated content calls them
// (the show and the action are the caller's context; the lists need neither).

/** The show's seasons; the user's season is marked, a click selects one. */
@Composable
fun StbTvShowsPlayerExtendedSelectionSeasons(
    selectedSeason: TvShowSeason?,
    seasons: List<TvShowSeason>?,
    show: TvShow?,
    key: (TvShowSeason) -> Any,
    onSeasonSelected: (TvShowSeason) -> Unit,
    onAction: KFunction<Unit>,
) {
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(seasons.orEmpty().size, key = { key(seasons!![it]) }) { index ->
            val season = seasons!![index]
            Button(onClick = { onSeasonSelected(season) }) {
                Text(text = (if (season.id == selectedSeason?.id) "▶ " else "") + season.name)
            }
        }
    }
}

/** The selected season's episodes, loaded page by page; the playing one is marked, a click plays one. */
@Composable
fun StbTvShowsPlayerExtendedSelectionEpisodes(
    selectedSeason: TvShowSeason?,
    episode: TvShowEpisode?,
    episodes: PagingSource<TvShowEpisode>?,
    show: TvShow?,
    key: (TvShowEpisode) -> Any,
    onEpisodeSelected: (TvShowEpisode) -> Unit,
    onAction: KFunction<Unit>,
) {
    val source = episodes ?: return
    val list by remember(source) { source.linkListFlow() }.collectAsState(initial = source.dataList)
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(list.size, key = { index -> list[index]?.let(key) ?: "placeholder$index" }) { index ->
            val item = list[index]
            LaunchedEffect(index) { source.loadPageIfNeed(index) }
            Button(onClick = { item?.let(onEpisodeSelected) }, enabled = item != null) {
                Text(text = (if (item != null && item.id == episode?.id) "▶ " else "") + (item?.name ?: ""))
            }
        }
    }
}
