/*
 * Keeps the Android TV Watch Next row in step with the playback state held in
 * WatchNextHelper.watchNextData. With ACTION_DELETE true, it reads every Watch Next program and
 * deletes each one by id while holding the WatchNextHelper lock. Otherwise it first calls
 * removeVideoFromWatchNext with a null id. It then chooses insert, update or removal from the
 * media's statistics type, position and duration. Live-style types are always inserted. VOD and
 * show content is inserted only after enough of it has been watched, and removed once it has ended
 * or passed 95%.
 */
package com.tordanor.android.base_ui.compose.stb.google_tv.play_next

import android.content.ContentUris
import android.content.Context
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.qa.SPlog
import java.time.Duration
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class WatchNextWorker(val context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val actionDelete = inputData.getBoolean("ACTION_DELETE", false)

        if (actionDelete) {
            // Removes every program found in the Watch Next row
            synchronized(WatchNextHelper) {
                // Programs are collected first and deleted only after the cursor is closed, so the
                // provider is not changed while it is being iterated.
                val programs = ArrayList<WatchNextProgram>()
                context.contentResolver.query(
                    TvContractCompat.WatchNextPrograms.CONTENT_URI,
                    WatchNextProgram.PROJECTION,
                    null,
                    null,
                    null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        do {
                            programs.add(WatchNextProgram.fromCursor(cursor))
                        } while (cursor.moveToNext())
                    }
                }
                for (program in programs) {
                    val uri = ContentUris.withAppendedId(TvContractCompat.WatchNextPrograms.CONTENT_URI, program.id)
                    context.contentResolver.delete(uri, null, null)
                    SPlog.d("WATCH_NEXT_LOG", "Delete success " + program.id)
                }
                programs.clear()
            }
        } else {
            WatchNextHelper.removeVideoFromWatchNext(context, null)

            val mediaObject = WatchNextHelper.watchNextData?.mediaObject
            val mediaType = mediaObject?.mediaAnalyticId
            // A null mediaObject gives null here, not -1, so it falls through to the empty else
            // branch and still returns success.
            if (mediaType == -1) {
                return Result.failure()
            }

            when (mediaObject?.mediaStatisticsType) {
                MediaStatisticsType.TV,
                MediaStatisticsType.CATCHUP,
                MediaStatisticsType.LIVE_EVENT -> {
                    WatchNextHelper.insertOrUpdateVideoToWatchNext(context, true)
                }

                MediaStatisticsType.VOD,
                MediaStatisticsType.TvSHOW -> {
                    // The duration becomes an ISO-8601 string and is parsed back into milliseconds
                    // below; a missing duration becomes 0.
                    val duration = DateFormatUtils.formatMillisToIsoFormatPT(
                        WatchNextHelper.watchNextData?.data?.duration ?: 0L
                    )
                    val currentTime = WatchNextHelper.watchNextData?.data?.currentPosition
                    // Content that has ended or is watched past 95% is removed instead of updated
                    if (WatchNextHelper.watchNextData?.isEnded != true && (currentTime == null || currentTime <= 0L || currentTime < (WatchNextHelper.watchNextData?.data?.duration?.times(
                            0.95
                        )?.toLong() ?: 0L))
                    ) {

                        val durationMillis = Duration.parse(duration).toMillis().toInt()
                        val position = currentTime?.toInt() ?: 0

                        val isValidPosition = position <= durationMillis // position must not exceed the content duration
                        // For 3,600,000 ms, 3% is 108,000 ms. A position of 70,000 ms fails this
                        // check but passes the one-minute check below, so it is inserted.
                        val isWatchPercPass = position >= durationMillis * 0.03
                        val isWatchTimeMoreThanMinute = position >= TimeUnit.MINUTES.toMillis(1L)

                        if (isValidPosition && (isWatchPercPass || isWatchTimeMoreThanMinute)) {
                            WatchNextHelper.insertOrUpdateVideoToWatchNext(context, false)
                        }
                    } else {
                        WatchNextHelper.removeVideoFromWatchNext(context, WatchNextHelper.watchNextData?.mediaObject?.mediaAnalyticId.toString())
                    }
                }

                else -> {}
            }
        }

        // The delete path and every non-failure case end here with success, whether or not a
        // program was written.
        return Result.success()
    }
}
