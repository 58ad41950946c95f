package com.tordanor.android.base_core.domain.movie

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType

/** What the movie screens ask the movies use case to do. */
sealed class MovieAction : Action {
    /** Select a movie of the list; isPlay opens the player on it. */
    data class SelectMovieAction(val movie: Movie, val isPlay: Boolean) : MovieAction()

    data class OnBackAction(val selectedItem: Movie?) : MovieAction()

    /** Move the movies screen to another state: the movie, the row it came from and where. */
    data class UpdateModelState(
        val selectedItem: Movie?,
        val type: SourceDataType,
        val eventGroup: NavigationItems,
        val isPlayer: Boolean,
    ) : MovieAction()
}
