/*
 * Stores movies and TV shows through the DAO as JSON keyed by kind and id, on the IO dispatcher.
 * Each clear call removes one kind by passing its constant.
 */
package com.tordanor.android.data_db.db.vod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Stored movies and TV shows (JSON per item), cleared when their content is refreshed. */
class VodDbSourceImpl(val vodDao: VodDao) {

    suspend fun saveItem(kind: String, id: Int, json: String) = withContext(Dispatchers.IO) { vodDao.put(kind, id, json) }

    suspend fun getItems(kind: String): Map<Int, String> = withContext(Dispatchers.IO) { vodDao.items(kind) }

    suspend fun clearTvShows() = withContext(Dispatchers.IO) { vodDao.clear(KIND_TV_SHOW) }

    suspend fun clearMovies() = withContext(Dispatchers.IO) { vodDao.clear(KIND_MOVIE) }

    /**
     * A kind string other than these two can still be saved and read, but neither clear call
     * removes it.
     */
    companion object {
        const val KIND_MOVIE = "movie"
        const val KIND_TV_SHOW = "tvshow"
    }
}
