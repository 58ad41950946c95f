/*
 * Parses HLS playlist text line by line. The result is either a multivariant playlist with its
 * variants and steering declaration or, when no variant is found, a media playlist of segment
 * URIs. All relative URIs resolve against the playlist URI. Both parser methods return the same
 * parser. The refresh listener is only stored here and is read by the playlist tracker when it
 * starts a steering client.
 */
package com.tordanor.media_ui.players.content_steering.media_source.hls

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.upstream.ParsingLoadable
import com.tordanor.media_ui.players.content_steering.ContentSteering
import com.tordanor.media_ui.players.exo_media3.DrmDownloadListener
import java.io.InputStream

/**
 * Parses the playlist lines the steering client needs: variants (#EXT-X-STREAM-INF with
 * BANDWIDTH, RESOLUTION, CODECS, AUDIO, VIDEO, SUBTITLES, PATHWAY-ID) and
 * #EXT-X-CONTENT-STEERING (SERVER-URI, PATHWAY-ID). A playlist without variants is a media
 * playlist. Variant format ids are their index in the playlist.
 */
class DefaultHlsPlaylistParserFactory : HlsPlaylistParserFactory {

    /**
     * Set only through setPlaylistRefresh, and null until then.
     */
    var refreshListener: DrmDownloadListener? = null
        private set

    override fun setPlaylistRefresh(listener: DrmDownloadListener?) {
        refreshListener = listener
    }

    override fun createPlaylistParser(): ParsingLoadable.Parser<HlsPlaylist?> =
        ParsingLoadable.Parser { uri, stream -> parse(uri, stream) }

    /**
     * The multivariant and previous media playlists are ignored, so every playlist is parsed from
     * scratch.
     */
    override fun createPlaylistParser(
        multivariantPlaylist: HlsMultivariantPlaylist?,
        previousMediaPlaylist: HlsMediaPlaylist?,
    ): ParsingLoadable.Parser<HlsPlaylist?> = createPlaylistParser()

    companion object {
        // Matches a NAME=value pair. The value is either a quoted string, which may hold commas,
        // or the text up to the next comma.
        private val ATTRIBUTE = Regex("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)")

        // Reads the text after the first colon: #EXT-X-STREAM-INF:BANDWIDTH=1280000,CODECS="x,y"
        // gives BANDWIDTH to 1280000 and CODECS to x,y. A repeated name keeps its last value.
        fun attributes(line: String): Map<String, String> =
            ATTRIBUTE.findAll(line.substringAfter(':')).associate { it.groupValues[1] to it.groupValues[2].trim('"') }

        fun parse(uri: Uri, stream: InputStream): HlsPlaylist {
            // Lines are trimmed and blank ones dropped, so the exact tag matches below hold
            // despite surrounding whitespace.
            val lines = stream.bufferedReader().readLines().map { it.trim() }.filter { it.isNotEmpty() }
            val base = uri.toString()
            val tags = lines.filter { it.startsWith("#") }
            val variants = ArrayList<HlsMultivariantPlaylist.Variant>()
            var steering: ContentSteering? = null
            var pending: Map<String, String>? = null
            for (line in lines) {
                when {
                    // A later steering tag with SERVER-URI replaces an earlier one, and a tag
                    // without SERVER-URI is ignored. A missing PATHWAY-ID becomes ".".
                    line.startsWith("#EXT-X-CONTENT-STEERING") -> {
                        val a = attributes(line)
                        a["SERVER-URI"]?.let { server ->
                            steering = ContentSteering(
                                resolve(base, server),
                                a["PATHWAY-ID"] ?: ".",
                                queryBeforeStart = false,
                                contentType = C.CONTENT_TYPE_HLS,
                            )
                        }
                    }
                    // The attributes wait for the next URI line. A second STREAM-INF before that
                    // line replaces them.
                    line.startsWith("#EXT-X-STREAM-INF") -> pending = attributes(line)
                    // A URI line with no pending STREAM-INF is not a variant, for example a
                    // segment line of a media playlist.
                    !line.startsWith("#") && pending != null -> {
                        val a = pending!!
                        val resolution = a["RESOLUTION"]?.split('x')
                        // The format id is the variant's index, so the first is "0". RESOLUTION
                        // 1280x720 gives width 1280 and height 720. A missing or non-numeric
                        // value, or a bandwidth beyond Int range, gives Format.NO_VALUE.
                        val format = Format.Builder()
                            .setId(variants.size.toString())
                            .setContainerMimeType(MimeTypes.APPLICATION_M3U8)
                            .setCodecs(a["CODECS"])
                            .setPeakBitrate(a["BANDWIDTH"]?.toIntOrNull() ?: Format.NO_VALUE)
                            .setAverageBitrate(a["AVERAGE-BANDWIDTH"]?.toIntOrNull() ?: Format.NO_VALUE)
                            .setWidth(resolution?.getOrNull(0)?.toIntOrNull() ?: Format.NO_VALUE)
                            .setHeight(resolution?.getOrNull(1)?.toIntOrNull() ?: Format.NO_VALUE)
                            .build()
                        variants.add(
                            HlsMultivariantPlaylist.Variant(
                                Uri.parse(resolve(base, line)), format,
                                a["VIDEO"], a["AUDIO"], a["SUBTITLES"],
                                a["PATHWAY-ID"] ?: ".",
                            )
                        )
                        // Cleared so each STREAM-INF yields at most one variant.
                        pending = null
                    }
                }
            }
            // Without variants, the segments are every non-tag line resolved against the base. The
            // independent-segments and end-list flags come from exact tag lines.
            return if (variants.isEmpty()) {
                HlsMediaPlaylist(base, tags, tags.contains("#EXT-X-INDEPENDENT-SEGMENTS"),
                    lines.filterNot { it.startsWith("#") }.map { resolve(base, it) }, tags.contains("#EXT-X-ENDLIST"))
            } else {
                HlsMultivariantPlaylist(base, tags, variants, steering)
            }
        }

        // Uses java.net.URI resolution: a relative ref joins the base's directory and an absolute
        // ref is kept as it is. An invalid URI throws out of parse.
        private fun resolve(base: String, ref: String): String = java.net.URI(base).resolve(ref).toString()
    }
}
