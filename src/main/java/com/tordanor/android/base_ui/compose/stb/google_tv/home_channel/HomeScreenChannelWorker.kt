/*
 * Publishes or removes the app's preview programs on the Android TV home screen, using rows cached
 * in HomeTvRowsHelper. The boolean input ACTION_DELETE picks the branch. When it is true, the
 * worker deletes every preview program the provider returns and also each program in the cached
 * rows. Otherwise it publishes the cached rows' non-null programs. Both branches then clear the
 * cached rows, so rows must be filled before each run and are used only once.
 */
package com.tordanor.android.base_ui.compose.stb.google_tv.home_channel

import android.content.Context
import android.os.Build
import androidx.tvprovider.media.tv.PreviewChannelHelper
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

class HomeScreenChannelWorker(val context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // Preview channel APIs need API 26, so older devices report success without touching the
        // provider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Result.success()
        }

        val previewHelper = PreviewChannelHelper(context)

        // If the flag is missing, it defaults to publish mode.
        val actionDelete = inputData.getBoolean("ACTION_DELETE", false)

        if (actionDelete) {
            context.contentResolver.query(
                TvContractCompat.PreviewPrograms.CONTENT_URI,
                PreviewProgram.PROJECTION,
                null,
                null,
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val entity = PreviewProgram.fromCursor(cursor)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        previewHelper.deletePreviewProgram(entity.id)
                    }
                }
            }
            for (row in HomeTvRowsHelper.getRowsData()) {
                val previewProgramsToInsert = row.normalPreviewPrograms.filterNotNull()
                previewProgramsToInsert.forEach { previewHelper.deletePreviewProgram(it.id) }
            }

            HomeTvRowsHelper.clearRowsData()
        } else {
            for (row in HomeTvRowsHelper.getRowsData()) {
                val previewProgramsToInsert = row.normalPreviewPrograms.filterNotNull()
                previewProgramsToInsert.forEach { previewHelper.publishPreviewProgram(it) }
            }

            HomeTvRowsHelper.clearRowsData()
        }

        return Result.success()
    }
}
