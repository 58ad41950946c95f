// Stand-in for androidx.media3:media3-exoplayer-hls (not served): the HLS playlist base type the app's content-steering parser returns.
package androidx.media3.exoplayer.hls.playlist

/** A parsed HLS playlist: its own address and the tag lines it holds. */
abstract class HlsPlaylist(
    @JvmField val baseUri: String,
    @JvmField val tags: List<String>,
    @JvmField val hasIndependentSegments: Boolean,
)
