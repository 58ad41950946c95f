package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import android.content.Context
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.vod_core.VodAction
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState.Content
import kotlin.reflect.KFunction1

/** The movie shown on the details screen with its button handlers. */
internal data class SelectedMovieData(
    val selectedItem: Movie,
    val favClick: () -> Unit,
    val trailerClick: () -> Unit,
    val playClick: () -> Unit,
)

/** Favourite button: marks the movie, or unmarks it when it is a favourite already. */
internal class FavAction(
    private val selectedItem: Movie,
    private val onActionFunc: KFunction1<BaseAction, Unit>,
) : () -> Unit {
    override fun invoke() {
        onActionFunc.invoke(VodAction.FavoriteAction(selectedItem, !selectedItem.isFavorite))
    }
}

/** Trailer button: plays the movie's trailer. */
internal class TrailerAction(
    val context: Context,
    val selectedItem: Movie,
    val uiState: Content,
    val onActionFunc: KFunction1<BaseAction, Unit>,
) : () -> Unit {
    override fun invoke() {
        onActionFunc.invoke(VodAction.PlayTrailerAction(selectedItem))
    }
}

/** The header's back arrow: back inside the movies section. */
internal class HeaderClick(private val onActionFunc: KFunction1<BaseAction, Unit>) : () -> Unit {
    override fun invoke() {
        onActionFunc.invoke(MovieAction.OnBackAction(null))
    }
}
