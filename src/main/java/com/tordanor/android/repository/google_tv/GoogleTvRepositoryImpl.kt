/*
 * Fills the Google TV rows from the VOD repository, one request of ROW_SIZE items each.
 * Recommended movies come from the first movie main row, while last-added movies and TV shows come
 * from fixed source types. Any failure or missing data collapses to an empty list, so callers see
 * no difference between an error and no content.
 */
package com.tordanor.android.repository.google_tv

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.google_tv.GoogleTvManagerRepository
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.vod_core.VodRepository

/** What the Google TV home channel and Watch Next rows are built from: the TV and VOD repositories. */
class GoogleTvRepositoryImpl(val tvRepository: TVRepository, val vodRepository: VodRepository) : GoogleTvManagerRepository {

    override suspend fun getRecommendedMovies(): List<Movie> {
        // If the main rows fail or are empty, no movie request is made at all.
        val row = vodRepository.getMoviesMainRows().data?.firstOrNull() ?: return emptyList()
        return vodRepository.getMovies(row, BaseRequestModel(0, ROW_SIZE)).data?.content.orEmpty()
    }

    override suspend fun getLastAddedMovies(): List<Movie> =
        vodRepository.getMovies(SourceDataType.MoviesLastAddedType, BaseRequestModel(0, ROW_SIZE)).data?.content.orEmpty()

    override suspend fun getTvShows(): List<TvShow> =
        vodRepository.getTvShows(SourceDataType.DefaultType, TvShowRequestModel(0, ROW_SIZE)).data?.content.orEmpty()

    private companion object {
        // Passed as the size argument of every request model here, so each Google TV row holds at
        // most this many items.
        const val ROW_SIZE = 20
    }
}
