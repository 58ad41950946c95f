package com.tordanor.android.base_ui.compose.stb.google_tv.home_channel

import androidx.tvprovider.media.tv.PreviewProgram
import com.tordanor.android.base_core.qa.SPlog

/** One row of the app's home-screen channel: its place among the rows and its programs. */
data class HomeTvRowData(val position: Int, val normalPreviewPrograms: List<PreviewProgram?>)

/**
 * The rows waiting for [HomeScreenChannelWorker] to publish (or delete) them, shared by every
 * caller, with the item lists they were built from.
 */
object HomeTvRowsHelper {
    @JvmField
    val recommendedMovies = ArrayList<Any>()
    @JvmField
    val lastAddedMovies = ArrayList<Any>()
    @JvmField
    val tvShows = ArrayList<Any>()
    @JvmField
    val homeRowsData = ArrayList<HomeTvRowData>()

    @JvmStatic
    @Synchronized
    fun clearRowsData() {
        // Logged before the clear, so it tells how many rows went.
        SPlog.d("HOME_ROWS_LOG", homeRowsData.size.toString() + " ROWS CLEARED")
        homeRowsData.clear()
        recommendedMovies.clear()
        tvShows.clear()
        lastAddedMovies.clear()
    }

    /** The rows in their places' order; the stored list keeps its insertion order. */
    @JvmStatic
    @Synchronized
    fun getRowsData(): List<HomeTvRowData> = homeRowsData.sortedBy { it.position }
}
