/*
 * Serves movies and TV shows to the VOD screens. getMoviesMainRows fills the category cache once
 * from the API and appends the movie bundles that the bundle repository holds. getMovies fetches a
 * whole list once per row and search key, then cuts pages from it in memory, so paging makes no
 * more server calls. A movie favourite change clears every cached list, while a TV show favourite
 * change patches the cached show. Show lists, seasons, episodes and play URLs go straight to the
 * API.
 */
package com.tordanor.android.repository.vod.repository

import com.google.gson.Gson
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleRepository
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.repository.bundles.BundleRepositoryImpl
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.vod.data_source.VodNetDataSource
import com.tordanor.android.vod_core.VodRepository
import java.util.concurrent.ConcurrentHashMap

/**
 * Movies and TV shows. Movie categories and each category's movie list are cached in memory
 * (pages are cut from the cached list); opened TV shows are kept in memory and in the local store.
 * The maintenance refresh empties these caches.
 */
class VodRepositoryImpl(
    val netSource: VodNetDataSource,
    val dbSource: VodDbSourceImpl,
    val sharedPreferences: SharedPreferencesGet,
    val carouselsRepositoryImpl: CarouselsRepositoryImpl,
    val bundleRepository: BundleRepository,
) : VodRepository {
    /**
     * Turns an opened TvShow into the JSON that getTvShowById saves in the local store.
     */
    private val gson = Gson()

    /**
     * Milliseconds of the last successful category fetch, written by getMoviesMainRows.
     */
    @Volatile var lastUpdateTimeForMovieCategory = 0L
    /**
     * Keyed by category id. While it is empty the categories count as not loaded, which both
     * getMoviesMainRows and getMovies check.
     */
    val movieCategoriesCache = ConcurrentHashMap<Int, CustomData>()
    /**
     * The last row list built by getMoviesMainRows: categories, then bundles.
     */
    @Volatile var movieTypes: List<SourceDataType> = emptyList()
    /** Keyed by row type id and search text. */
    val movieCache = ConcurrentHashMap<String, List<Movie>>()
    /**
     * Shows by id, filled by getTvShowById and patched by setTvShowFavorite.
     */
    val tvShowCache = ConcurrentHashMap<Int, TvShow>()

    /** Categories first, then the movie bundles the bundle cache holds. */
    override suspend fun getMoviesMainRows(): DataResult<List<SourceDataType>> {
        // A failed fetch returns its status and caches nothing, so the next call tries again. A
        // successful empty answer also leaves the cache empty, so every call fetches again.
        if (movieCategoriesCache.isEmpty()) {
            val result = netSource.api.getMovieCategoryList()
            if (result.requestStatus !is RequestStatus.SUCCESS) return DataResult(result.requestStatus, null)
            // If the server sends a duplicate id, the later category replaces the earlier one.
            result.data.orEmpty().forEach { movieCategoriesCache[it.id] = it }
            lastUpdateTimeForMovieCategory = System.currentTimeMillis()
        }
        // Sorting by id keeps the rows in one stable order whatever the map's iteration order.
        val categories = movieCategoriesCache.values.sortedBy { it.id }.map { CustomSourceType.CustomDataType(it) }
        // Bundle rows appear only when the repository is a BundleRepositoryImpl and the bundle has
        // vodIds; otherwise only categories are listed.
        val bundles = (bundleRepository as? BundleRepositoryImpl)?.bundles?.values.orEmpty()
            .filter { it.vodIds != null }.sortedBy { it.id }
            .map { CustomSourceType.CustomBundleType(CustomData(it.id, it.name, CustomContentType.VodBundle), it) }
        movieTypes = categories + bundles
        return DataResult.success(movieTypes)
    }

    override suspend fun getMovies(type: SourceDataType, request: BaseRequestModel): DataResult<Content<Movie>> {
        if (type is CustomSourceType.CustomBundleType) {
            // Bundle rows skip the cache, and the server pages them itself.
            return netSource.api.getBundleContentForMovies(type.customData.id, request.page, 0, request.count)
        }
        val keyword = (type as? SourceDataType.SearchType)?.searchData?.searchString
        // For example, row type 5 with search "cat" gives key "5:cat", and row type 5 without a
        // search gives "5:".
        val key = "${type.typeId}:${keyword.orEmpty()}"
        val all = movieCache[key] ?: run {
            // Only a movie category filters: another section's row (a home row) lists all movies, as it does there.
            if (type is CustomSourceType && movieCategoriesCache.isEmpty()) getMoviesMainRows()
            // The id is used only if this customData equals the cached category with that id.
            // Otherwise it is an empty string, and the whole movie list is fetched.
            val categoryId = (type as? CustomSourceType)?.customData?.takeIf { movieCategoriesCache[it.id] == it }?.id?.toString().orEmpty()
            val result = netSource.api.getMoviePage(categoryId, keyword, null, null, false, false)
            if (result.requestStatus !is RequestStatus.SUCCESS) return DataResult(result.requestStatus, null)
            result.data.orEmpty().also { movieCache[key] = it }
        }
        // For example, page 2 with count 10 over 25 movies drops 20 and takes 5. The result has
        // count 5 and isLastPage true, since 30 >= 25.
        val items = all.drop(request.page * request.count).take(request.count)
        return DataResult.success(
            Content(page = request.page, count = items.size, isLastPage = (request.page + 1) * request.count >= all.size, content = items, totalElements = all.size)
        )
    }

    override suspend fun getMovieById(id: Int): DataResult<Movie> = netSource.api.getSingleMovieById(id)

    /** A changed favourite drops the cached movie lists, so the favourite flags are read again. */
    override suspend fun setMovieFavorite(id: Int, isFavorite: Boolean): DataResult<Boolean> =
        netSource.api.addRemoveFavoritesWatchedStateMovie(id, isFavorite, null).also {
            // Clears every key, not only the lists that hold this movie.
            if (it.requestStatus is RequestStatus.SUCCESS) movieCache.clear()
        }

    override suspend fun getTvShows(type: SourceDataType, request: TvShowRequestModel): DataResult<Content<TvShow>> {
        val search = (type as? SourceDataType.SearchType)?.searchData?.searchString
        // The row's category and search text take priority over those in the request.
        val categoryId = (type as? CustomSourceType)?.customData?.id ?: request.categoryId
        return netSource.api.getTvShows(TvShowRequestModel(request.page, request.count, categoryId, search ?: request.searchText))
    }

    override suspend fun getTvShowById(id: Int): DataResult<TvShow> {
        val result = netSource.api.getSingleTvShowById(id)
        // Caching and saving happen only when data is non-null, so a failed call leaves the
        // earlier copy in place.
        result.data?.let { show ->
            tvShowCache[id] = show
            dbSource.saveItem(VodDbSourceImpl.KIND_TV_SHOW, id, gson.toJson(show))
        }
        return result
    }

    override suspend fun setTvShowFavorite(id: Int, isFavorite: Boolean): DataResult<Boolean> =
        netSource.api.addRemoveFavoritesStateTvShow(id, isFavorite).also {
            // Sets the flag on the cached object in place, so anyone holding that TvShow sees the
            // change.
            if (it.requestStatus is RequestStatus.SUCCESS) tvShowCache[id]?.isFavorite = isFavorite
        }

    override suspend fun getTvShowSeasons(tvShowId: Int): DataResult<List<TvShowSeason>> = netSource.api.getTvShowsSeasons(tvShowId, null)

    override suspend fun getSeasonEpisodes(tvShowId: Int, seasonId: Int, request: BaseRequestModel): DataResult<Content<TvShowEpisode>> =
        netSource.api.getTvShowEpisodesForSeason(TvShowRequestModel(request.page, request.count), tvShowId, seasonId)

    // The API declares these untyped; its implementation answers DataResult<TVUrl>.
    @Suppress("UNCHECKED_CAST")
    override suspend fun getMovieUrl(id: Int, isTrailer: Boolean): DataResult<TVUrl> =
        (if (isTrailer) netSource.api.getMovieTrailerUrl(id) else netSource.api.getMovieUrl(id)) as DataResult<TVUrl>

    /**
     * The same unchecked cast as getMovieUrl, over the episode URL call.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun getEpisodeUrl(tvShowId: Int, episodeId: Int): DataResult<TVUrl> =
        netSource.api.getTvShowEpisodeUrl(tvShowId, episodeId) as DataResult<TVUrl>

    /** Empties the opened TV shows, in memory and in the local store. */
    suspend fun clearTvShowsStorage() {
        // Memory is cleared before the store; a later getTvShowById fills both again.
        tvShowCache.clear()
        dbSource.clearTvShows()
    }
}
