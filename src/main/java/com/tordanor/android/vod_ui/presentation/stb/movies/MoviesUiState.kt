package com.tordanor.android.vod_ui.presentation.stb.movies

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.vod_core.movies.MoviesModel
import com.tordanor.android.vod_core.movies.MoviesState

/** What a movies screen draws; each screen of the section has its own state. */
sealed interface MoviesUiState

/** The movies main screen: its rows (categories and bundles); Empty when there are none. */
sealed class MovieMainUiState : MoviesUiState {
    object Loading : MovieMainUiState()
    object Empty : MovieMainUiState()
    data class Content(val rows: List<SourceDataType>, val state: MoviesState) : MovieMainUiState()
}

/** A row's movies. */
sealed class MovieListUiState : MoviesUiState {
    data class Loading(val state: MoviesState) : MovieListUiState()
    data class Content(
        val pagingSourceItems: PagingSource<Movie>,
        val selectedItem: Movie?,
        val state: MoviesState,
    ) : MovieListUiState()
}

/** A movie's details; pagingSourceItems is its row, shown as more like this. */
sealed class MoviePreviewUiState : MoviesUiState {
    data class Loading(val state: MoviesState) : MoviePreviewUiState()
    data class Content(
        val pagingSourceItems: PagingSource<Movie>,
        val selectedItem: Movie?,
        val state: MoviesState,
    ) : MoviePreviewUiState()
}

/** The player on a movie (its trailer when isTrailer); pagingSourceItems gives the next and previous movies. */
sealed class MoviePlayerUiState : MoviesUiState {
    data class Loading(val state: MoviesState) : MoviePlayerUiState()
    data class Content(
        val pagingSourceItems: PagingSource<Movie>,
        val selectedItem: Movie?,
        val state: MoviesState,
        val isTrailer: Boolean = false,
    ) : MoviePlayerUiState()
}

/** The state of the screen the model is on; a screen without its list yet is Loading. */
fun generateMoviesUiState(model: MoviesModel?): MoviesUiState {
    if (model == null) return MovieMainUiState.Loading
    val state = model.state
    val source = model.source
    return when (state) {
        is MoviesState.Main -> when {
            model.rows == null -> MovieMainUiState.Loading
            model.rows.isEmpty() -> MovieMainUiState.Empty
            else -> MovieMainUiState.Content(model.rows, state)
        }
        is MoviesState.List -> if (source == null) MovieListUiState.Loading(state) else MovieListUiState.Content(source, model.selectedItem, state)
        is MoviesState.Preview -> if (source == null) MoviePreviewUiState.Loading(state) else MoviePreviewUiState.Content(source, model.selectedItem, state)
        is MoviesState.Player -> if (source == null) MoviePlayerUiState.Loading(state) else MoviePlayerUiState.Content(source, model.selectedItem, state, model.isTrailer)
    }
}
