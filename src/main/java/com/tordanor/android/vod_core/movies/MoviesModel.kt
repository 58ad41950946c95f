package com.tordanor.android.vod_core.movies

import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.paging.PagingSource

/** Which movies screen is open, for which row; dataTitleDefault is the row's title. */
sealed class MoviesState(open val type: SourceDataType) {
    val dataTitleDefault: String
        get() = (type as? CustomSourceType)?.customData?.name ?: ""

    data class Main(override val type: SourceDataType = SourceDataType.DefaultType) : MoviesState(type)
    data class List(override val type: SourceDataType) : MoviesState(type)
    data class Preview(override val type: SourceDataType) : MoviesState(type)
    data class Player(override val type: SourceDataType) : MoviesState(type)
}

/**
 * The movies section: the rows of the main screen, the movies of the open row (source), the
 * selected movie (its trailer when isTrailer), and the model to go back to.
 */
data class MoviesModel(
    val state: MoviesState = MoviesState.Main(),
    val rows: kotlin.collections.List<SourceDataType>? = null,
    val source: PagingSource<Movie>? = null,
    val selectedItem: Movie? = null,
    val eventGroup: NavigationItems = NavigationItems.MOVIE_MAIN,
    /** The player plays the selected movie's trailer, not the movie. */
    val isTrailer: Boolean = false,
    val prevModel: MoviesModel? = null,
)

sealed class MoviesEvent : Event {
    object ModelUpdated : MoviesEvent()
}

/** A model with the event that produced it. */
data class MoviesModelValue(val model: MoviesModel, val event: Event)
