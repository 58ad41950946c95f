package com.tordanor.media_ui.players.content_steering.media_source.hls

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.upstream.ParsingLoadable
import com.tordanor.media_ui.players.exo_media3.DrmDownloadListener

/** Makes the playlist parsers of the content-steering HLS source. */
interface HlsPlaylistParserFactory {
    /** The engine callback that applies the steering client's track choice. */
    fun setPlaylistRefresh(listener: DrmDownloadListener?)

    fun createPlaylistParser(): ParsingLoadable.Parser<HlsPlaylist?>

    fun createPlaylistParser(
        multivariantPlaylist: HlsMultivariantPlaylist?,
        previousMediaPlaylist: HlsMediaPlaylist?,
    ): ParsingLoadable.Parser<HlsPlaylist?>
}
