// Stand-in for androidx.media3:media3-exoplayer-hls (not served): a media playlist as the app's parser factory names it.
package androidx.media3.exoplayer.hls.playlist

/** A media playlist: the segment addresses in order, and whether it has ended (#EXT-X-ENDLIST). */
class HlsMediaPlaylist(
    baseUri: String,
    tags: List<String>,
    hasIndependentSegments: Boolean,
    @JvmField val segmentUris: List<String>,
    @JvmField val hasEndTag: Boolean,
) : HlsPlaylist(baseUri, tags, hasIndependentSegments)
