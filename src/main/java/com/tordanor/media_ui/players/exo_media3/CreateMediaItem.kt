package com.tordanor.media_ui.players.exo_media3

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import com.tordanor.android.base_core.domain.StreamType
import java.util.UUID

/**
 * The MediaItem the engine prepares: id, poster as artwork, the live setting for live streams
 * and, with a scheme and license URL, the DRM configuration. The DRM entity travels as the tag.
 */
fun createMediaItem(
    uri: Uri,
    mediaId: Any,
    scheme: UUID? = null,
    licenseUrl: String? = null,
    drmEntity: Any? = null,
    thumbnailsUrl: String = "",
    streamType: StreamType,
): MediaItem {
    val builder = MediaItem.Builder()
        .setUri(uri)
        .setMediaId(mediaId.toString())
        .setTag(drmEntity)
    if (thumbnailsUrl.isNotEmpty()) {
        builder.setMediaMetadata(MediaMetadata.Builder().setArtworkUri(Uri.parse(thumbnailsUrl)).build())
    }
    if (streamType == StreamType.Live) {
        builder.setLiveConfiguration(MediaItem.LiveConfiguration.Builder().build())
    }
    if (scheme != null && licenseUrl != null) {
        builder.setDrmConfiguration(
            MediaItem.DrmConfiguration.Builder(scheme)
                .setLicenseUri(licenseUrl)
                .build()
        )
    }
    return builder.build()
}
