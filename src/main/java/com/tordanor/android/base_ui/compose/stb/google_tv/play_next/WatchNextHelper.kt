package com.tordanor.android.base_ui.compose.stb.google_tv.play_next

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.qa.SPlog

/** The item last played, as the Watch Next row shows it: its analytics id (the program's key), kind, title and art. */
data class WatchNextMedia(
    val mediaAnalyticId: Int,
    val mediaStatisticsType: MediaStatisticsType,
    val title: String,
    val description: String? = null,
    val posterUrl: String? = null,
)

/** Where the playback of the item stands (ms). */
data class WatchNextPlayback(val duration: Long, val currentPosition: Long?)

/** What [WatchNextWorker] is to put in the Watch Next row: the item, its playback, whether it played to the end. */
data class WatchNextData(val mediaObject: WatchNextMedia?, val data: WatchNextPlayback?, val isEnded: Boolean = false)

/**
 * The app's entries of the system's Watch Next row. A program is keyed by the item's analytics id
 * (its internal provider id); live content (channels, recordings, events) is a "new" entry with no
 * position, on-demand content a "continue" entry at its playback position.
 */
object WatchNextHelper {
    @Volatile
    var watchNextData: WatchNextData? = null

    /**
     * The player left an item: keep it for [WatchNextWorker] and enqueue the worker (a newer item
     * replaces a run still waiting). WorkManager starts here when the app has not started it.
     */
    fun scheduleUpdate(context: Context, data: WatchNextData) {
        watchNextData = data
        if (!WorkManager.isInitialized()) WorkManager.initialize(context.applicationContext, Configuration.Builder().build())
        WorkManager.getInstance(context).enqueueUniqueWork("WATCH_NEXT", ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(WatchNextWorker::class.java))
    }

    private fun programs(context: Context): List<WatchNextProgram> {
        val result = ArrayList<WatchNextProgram>()
        context.contentResolver.query(TvContractCompat.WatchNextPrograms.CONTENT_URI, WatchNextProgram.PROJECTION, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) result.add(WatchNextProgram.fromCursor(cursor))
        }
        return result
    }

    /**
     * Removes the program of the item with analytics id [internalId]. With no id, the live
     * entries are removed: a live entry only stands for the channel played last.
     */
    @Synchronized
    fun removeVideoFromWatchNext(context: Context, internalId: String?) {
        programs(context)
            .filter { if (internalId == null) it.watchNextType == TvContractCompat.WATCH_NEXT_TYPE_NEW else it.internalProviderId == internalId }
            .forEach {
                context.contentResolver.delete(ContentUris.withAppendedId(TvContractCompat.WatchNextPrograms.CONTENT_URI, it.id), null, null)
                SPlog.d("WATCH_NEXT_LOG", "Delete success " + it.id)
            }
    }

    /** Adds the item of [watchNextData] to the row, or updates its program when it is there already. */
    @Synchronized
    fun insertOrUpdateVideoToWatchNext(context: Context, isLive: Boolean) {
        val data = watchNextData ?: return
        val media = data.mediaObject ?: return
        val key = media.mediaAnalyticId.toString()
        val builder = WatchNextProgram.Builder()
            .setInternalProviderId(key)
            .setTitle(media.title)
            .setDescription(media.description)
            .setPosterArtUri(media.posterUrl?.let { Uri.parse(it) })
            .setWatchNextType(if (isLive) TvContractCompat.WATCH_NEXT_TYPE_NEW else TvContractCompat.WATCH_NEXT_TYPE_CONTINUE)
            .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
        if (!isLive) {
            builder.setDurationMillis((data.data?.duration ?: 0L).toInt())
                .setLastPlaybackPositionMillis((data.data?.currentPosition ?: 0L).toInt())
        }
        val values = builder.build().toContentValues()
        val existing = programs(context).firstOrNull { it.internalProviderId == key }
        if (existing == null) {
            context.contentResolver.insert(TvContractCompat.WatchNextPrograms.CONTENT_URI, values)
            SPlog.d("WATCH_NEXT_LOG", "Insert success $key")
        } else {
            context.contentResolver.update(ContentUris.withAppendedId(TvContractCompat.WatchNextPrograms.CONTENT_URI, existing.id), values, null, null)
            SPlog.d("WATCH_NEXT_LOG", "Update success $key")
        }
    }
}
