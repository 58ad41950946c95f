package com.tordanor.android.vod_core

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason

/**
 * Movies and TV shows as the VOD use cases read them. The rows of the movies main screen are
 * categories and bundles; every list is read page by page.
 */
interface VodRepository {
    /** The rows of the movies main screen (categories, then bundles); empty when there are none. */
    suspend fun getMoviesMainRows(): DataResult<List<SourceDataType>>

    suspend fun getMovies(type: SourceDataType, request: BaseRequestModel): DataResult<Content<Movie>>

    /** The movie as the server knows it now (purchase state, favourite flag). */
    suspend fun getMovieById(id: Int): DataResult<Movie>

    /** Marks or unmarks a movie as favourite; data is the flag the server holds afterwards. */
    suspend fun setMovieFavorite(id: Int, isFavorite: Boolean): DataResult<Boolean>

    suspend fun getTvShows(type: SourceDataType, request: TvShowRequestModel): DataResult<Content<TvShow>>

    suspend fun getTvShowById(id: Int): DataResult<TvShow>

    suspend fun setTvShowFavorite(id: Int, isFavorite: Boolean): DataResult<Boolean>

    suspend fun getTvShowSeasons(tvShowId: Int): DataResult<List<TvShowSeason>>

    suspend fun getSeasonEpisodes(tvShowId: Int, seasonId: Int, request: BaseRequestModel): DataResult<Content<TvShowEpisode>>

    /** The stream of a movie, or of its trailer. */
    suspend fun getMovieUrl(id: Int, isTrailer: Boolean): DataResult<TVUrl>

    suspend fun getEpisodeUrl(tvShowId: Int, episodeId: Int): DataResult<TVUrl>
}
