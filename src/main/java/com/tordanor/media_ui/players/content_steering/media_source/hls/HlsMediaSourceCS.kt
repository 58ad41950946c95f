package com.tordanor.media_ui.players.content_steering.media_source.hls

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.tordanor.media_ui.players.exo_media3.DrmDownloadListener

/**
 * HLS with content steering. media3's HLS module is not on the class path, so this is a plain
 * stand-in: it runs the steering side for real (multivariant playlist, steering client, track
 * refresh) and hands the stream to a progressive source, which plays progressive streams and
 * reports an unsupported-format player error for HLS segments.
 */
object HlsMediaSourceCS {

    class Factory(private val dataSourceFactory: DataSource.Factory) : MediaSource.Factory {

        private val parserFactory = DefaultHlsPlaylistParserFactory()
        private val delegate = ProgressiveMediaSource.Factory(dataSourceFactory)
        private var tracker: DefaultHlsPlaylistTracker? = null

        fun setRefreshSelection(listener: DrmDownloadListener?): Factory {
            parserFactory.setPlaylistRefresh(listener)
            return this
        }

        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): Factory {
            delegate.setDrmSessionManagerProvider(drmSessionManagerProvider)
            return this
        }

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): Factory {
            delegate.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            return this
        }

        override fun setCmcdConfigurationFactory(cmcdConfigurationFactory: CmcdConfiguration.Factory): Factory {
            delegate.setCmcdConfigurationFactory(cmcdConfigurationFactory)
            return this
        }

        override fun getSupportedTypes(): IntArray = intArrayOf(C.CONTENT_TYPE_HLS)

        override fun createMediaSource(mediaItem: MediaItem): ProgressiveMediaSource {
            tracker?.stop()
            mediaItem.localConfiguration?.uri?.let { uri ->
                tracker = DefaultHlsPlaylistTracker(dataSourceFactory, parserFactory).also { it.start(uri) }
            }
            return delegate.createMediaSource(mediaItem)
        }
    }
}
