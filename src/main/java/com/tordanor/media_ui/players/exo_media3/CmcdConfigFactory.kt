/*
 * Builds a Common Media Client Data configuration each time the player prepares a media item. It
 * pairs a fresh random session id with the analytic id of the item in the current player state,
 * and the data is sent as request headers.
 */
package com.tordanor.media_ui.players.exo_media3

import androidx.media3.common.MediaItem
import androidx.media3.common.util.Assertions
import androidx.media3.exoplayer.upstream.CmcdConfiguration

import com.tordanor.android.base_core.qa.SPlog

import java.util.UUID

class CmcdConfigFactory(private val media: ExoPlayerMedia3) : CmcdConfiguration.Factory {

    override fun createCmcdConfiguration(item: MediaItem): CmcdConfiguration {
        val id = UUID.randomUUID().toString()
        val playerItem = media.playerStateProvider.playerStateFlow.value.playerItem

        // A missing player item or id becomes the text "null" through Kotlin's nullable toString,
        // which still passes the length check.
        val mediaAnalyticId = playerItem?.mediaAnalyticId.toString()

        val cache = object : CmcdConfiguration.RequestConfig {}
        // session and content ids may not exceed 64 characters
        Assertions.checkArgument(id.length <= 64)
        Assertions.checkArgument(mediaAnalyticId.length <= 64)
        val config = CmcdConfiguration(id, mediaAnalyticId, cache, CmcdConfiguration.MODE_REQUEST_HEADER)
        SPlog.d("cmcd", " cmcdRequestConfig $config ")
        return config
    }
}
