package com.tordanor.media_ui.players.content_steering.media_source.hls

import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSourceInputStream
import androidx.media3.datasource.DataSpec
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.media_ui.players.content_steering.CSClient
import com.tordanor.media_ui.players.content_steering.CSTrackDTO
import com.tordanor.media_ui.players.content_steering.CSTracksItems

/**
 * Loads the multivariant playlist of an HLS item and, when it declares content steering, starts
 * the steering client on it: the client reads the variants from here, picks a pathway and hands
 * its variants to the parser factory's refresh listener.
 */
class DefaultHlsPlaylistTracker(
    private val dataSourceFactory: DataSource.Factory,
    private val parserFactory: DefaultHlsPlaylistParserFactory,
) : CSTracksItems {

    override val variantsId: ArrayList<CSTrackDTO> = ArrayList()

    @Volatile
    var multivariantPlaylist: HlsMultivariantPlaylist? = null
        private set

    @Volatile
    private var loader: Thread? = null

    fun start(uri: Uri) {
        loader = Thread {
            try {
                val started = System.currentTimeMillis()
                val stream = DataSourceInputStream(dataSourceFactory.createDataSource(), DataSpec(uri))
                val bytes = stream.use { it.readBytes() }
                val elapsed = (System.currentTimeMillis() - started).coerceAtLeast(1)
                val playlist = parserFactory.createPlaylistParser().parse(uri, bytes.inputStream())
                if (playlist is HlsMultivariantPlaylist) {
                    multivariantPlaylist = playlist
                    playlist.contentSteering?.let { steering ->
                        synchronized(this) {
                            if (loader !== Thread.currentThread()) return@let
                            CSClient.instance?.reset()
                            CSClient.selectedPathwayId = steering.defaultServiceLocation.split(",").first()
                            // bits per second of the playlist load, the client's first throughput hint
                            CSClient.throughput = (bytes.size * 8L * 1000 / elapsed).toString()
                            CSClient.instance = CSClient(steering).also {
                                it.trackItems = this
                                it.playerRefreshSelection = parserFactory.refreshListener
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                SPlog.e("CS", "multivariant playlist load failed ${e.message}")
            }
        }.apply { isDaemon = true }
        loader?.start()
    }

    @Synchronized
    fun stop() {
        loader?.interrupt()
        loader = null
    }
}
