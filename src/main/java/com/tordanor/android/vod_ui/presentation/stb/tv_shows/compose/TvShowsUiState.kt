/*
 * Defines the TV-show section's ui states and maps a use-case model onto them.
 * generateTvShowsUiState picks the family from the model's global state (List, Preview or
 * EpisodesList). Within that family it picks Content or Loading by whether the data that case
 * needs is already there. Every case carries the global state, so actions formed from it keep the
 * same screen type.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.vod_core.tv_show.TvShowsModel

/** What a TV-show screen draws; each screen of the section has its own state. */
sealed interface TvShowsUiState

/** A row's shows. */
sealed class TvShowListUiState : TvShowsUiState {
    data class Loading(val state: TvShowModel.GlobalTvShowModelState) : TvShowListUiState()
    data class Content(
        val pagingSourceItems: PagingSource<TvShow>,
        val selectedItem: TvShow?,
        val state: TvShowModel.GlobalTvShowModelState,
    ) : TvShowListUiState()
}

/** A show's details: its seasons, the selected season's episodes; isPlayer when an episode plays. */
sealed class TvShowPreviewUiState : TvShowsUiState {
    data class Loading(val state: TvShowModel.GlobalTvShowModelState) : TvShowPreviewUiState()
    /**
     * Content needs only the show. Seasons, the selected season and the episodes may still be
     * missing, and the screen draws whatever is there.
     */
    data class Content(
        val selectedItem: TvShow,
        val seasons: List<TvShowSeason>,
        val selectedSeason: TvShowSeason?,
        val pagingSourceItems: PagingSource<TvShowEpisode>?,
        val selectedEpisode: TvShowEpisode?,
        val isPlayer: Boolean,
        val state: TvShowModel.GlobalTvShowModelState,
    ) : TvShowPreviewUiState()
}

/** The selected season's episodes as a grid. */
sealed class TvShowEpisodesListUiState : TvShowsUiState {
    data class Loading(val state: TvShowModel.GlobalTvShowModelState) : TvShowEpisodesListUiState()
    data class EpisodesListContent(
        val pagingSourceItems: PagingSource<TvShowEpisode>,
        val selectedItem: TvShow?,
        val selectedSeason: TvShowSeason?,
        val selectedEpisode: TvShowEpisode?,
        val state: TvShowModel.GlobalTvShowModelState,
    ) : TvShowEpisodesListUiState()
}

fun generateTvShowsUiState(model: TvShowsModel?): TvShowsUiState {
    // A null model yields the list spinner, carrying the global state a fresh TvShowsModel starts
    // in. This is the view model's value before its first emit.
    if (model == null) return TvShowListUiState.Loading(TvShowsModel().state)
    val state = model.state
    return when (state) {
        is TvShowModel.GlobalTvShowModelState.List -> model.source?.let { TvShowListUiState.Content(it, model.selectedShow, state) }
            ?: TvShowListUiState.Loading(state)
        is TvShowModel.GlobalTvShowModelState.Preview -> model.selectedShow?.let {
            // The preview becomes Content as soon as a show is selected, even with no seasons or
            // episodes yet.
            TvShowPreviewUiState.Content(it, model.seasons, model.selectedSeason, model.episodes, model.selectedEpisode, model.isPlayer, state)
        } ?: TvShowPreviewUiState.Loading(state)
        is TvShowModel.GlobalTvShowModelState.EpisodesList -> model.episodes?.let {
            // The episodes list waits on the episodes, not on the show: a model with episodes but
            // no selected show still gets Content, with a null selectedItem.
            TvShowEpisodesListUiState.EpisodesListContent(it, model.selectedShow, model.selectedSeason, model.selectedEpisode, state)
        } ?: TvShowEpisodesListUiState.Loading(state)
    }
}
