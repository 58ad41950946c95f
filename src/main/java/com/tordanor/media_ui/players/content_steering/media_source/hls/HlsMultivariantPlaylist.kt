package com.tordanor.media_ui.players.content_steering.media_source.hls

import android.net.Uri
import androidx.media3.common.Format
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import com.tordanor.media_ui.players.content_steering.ContentSteering

/**
 * A multivariant (master) playlist: its variant streams, each on one pathway, and the
 * #EXT-X-CONTENT-STEERING declaration when there is one.
 */
class HlsMultivariantPlaylist(
    baseUri: String,
    tags: List<String>,
    val variants: List<Variant>,
    val contentSteering: ContentSteering?,
) : HlsPlaylist(baseUri, tags, false) {

    class Variant(
        val url: Uri,
        val format: Format,
        val videoGroupId: String?,
        val audioGroupId: String?,
        val subtitleGroupId: String?,
        val pathwayId: String?,
    )
}
