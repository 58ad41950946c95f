package com.tordanor.android.base_core.domain.google_tv

import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow

/** The content the Google TV home channel and Watch Next rows are built from. */
interface GoogleTvManagerRepository {
    /** The movies of the server's first movie row. */
    suspend fun getRecommendedMovies(): List<Movie>

    suspend fun getLastAddedMovies(): List<Movie>

    suspend fun getTvShows(): List<TvShow>
}
