/*
 * Fetches recommended movies, last-added movies and TV shows from the repository and stores them
 * in HomeTvRowsHelper's shared lists. Each non-empty list then becomes a numbered row of preview
 * programs.
 */
package com.tordanor.android.base_core.domain.google_tv

import android.net.Uri
import androidx.tvprovider.media.tv.PreviewProgram
import com.tordanor.android.base_ui.compose.stb.google_tv.home_channel.HomeTvRowData
import com.tordanor.android.base_ui.compose.stb.google_tv.home_channel.HomeTvRowsHelper

/** Feeds the Google TV home channel with the account's movies and TV shows. */
class GoogleTvUseCase(private val repository: GoogleTvManagerRepository) {

    /** Fills [HomeTvRowsHelper]'s lists, and one row of preview programs from each list that has items. */
    suspend fun fillHomeRows() {
        // This runs before the three fetches. If any fetch throws, nothing below it runs and no
        // lists are filled.
        HomeTvRowsHelper.clearRowsData()
        val recommended = repository.getRecommendedMovies()
        val lastAdded = repository.getLastAddedMovies()
        val tvShows = repository.getTvShows()
        HomeTvRowsHelper.recommendedMovies.addAll(recommended)
        HomeTvRowsHelper.lastAddedMovies.addAll(lastAdded)
        HomeTvRowsHelper.tvShows.addAll(tvShows)
        // Empty lists are dropped before numbering, so positions stay consecutive. For example,
        // with no last-added movies, recommended gets position 0 and TV shows get 1.
        val rows = listOf(
            recommended.map { program(it.id, it.name, it.description, it.posterUrl) },
            lastAdded.map { program(it.id, it.name, it.description, it.posterUrl) },
            tvShows.map { program(it.id, it.name, it.description, it.posterUrl) },
        ).filter { it.isNotEmpty() }
        rows.forEachIndexed { position, programs -> HomeTvRowsHelper.homeRowsData.add(HomeTvRowData(position, programs)) }
    }

    /**
     * The item id is stored as text in the internal provider id. A null poster leaves the poster
     * URI null.
     */
    private fun program(id: Int, title: String, description: String?, poster: String?): PreviewProgram =
        PreviewProgram.Builder().setTitle(title).setDescription(description).setPosterArtUri(poster?.let(Uri::parse))
            .setInternalProviderId(id.toString()).build()
}
