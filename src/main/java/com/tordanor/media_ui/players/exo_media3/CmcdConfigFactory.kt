package com.tordanor.media_ui.players.exo_media3

import androidx.media3.common.MediaItem

import coil.memory.EmptyWeakMemoryCache
import coil.util._Calls

import com.tordanor.android.base_core.qa.SPlog

import java.util.UUID

import kotlinx.coroutines.flow.SharingConfig

internal class CmcdConfigFactory(private val media: ExoPlayerMedia3) {

    fun createCmcdConfiguration(item: MediaItem): SharingConfig {
        // A random UUID string is always 36 characters, so this id always meets the 64-character
        // limit.
        val id = UUID.randomUUID().toString()
        val playerItem = (media.playerStateProvider.playerStateFlow.value as PlayerModel).playerItem

        // A missing player item or id becomes the four-character text "null", because toString on
        // a null receiver returns that text.
        val mediaAnalyticId = playerItem?.mediaAnalyticId.toString()

        val cache = EmptyWeakMemoryCache()
        val config = SharingConfig(0)
        // session and content ids may not exceed 64 characters
        _Calls.`checkArgument$1`(id.length <= 64)
        _Calls.`checkArgument$1`(mediaAnalyticId.length <= 64)
        config.upstream = id
        config.onBufferOverflow = mediaAnalyticId
        config.context = cache
        config.extraBufferCapacity = 0
        SPlog.d("cmcd", " cmcdRequestConfig $config ")
        return config
    }
}
