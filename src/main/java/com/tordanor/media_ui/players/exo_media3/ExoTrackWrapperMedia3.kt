package com.tordanor.media_ui.players.exo_media3

import androidx.media3.common.C
import androidx.media3.common.Format
import com.tordanor.android.base_core.domain.media.Track

/**
 * One track of the player's current Tracks: the group it sits in (index into Tracks.groups) and
 * its index inside that group. The caption is what the track lists show.
 */
class ExoTrackWrapperMedia3(
    val format: Format?,
    val groupIndex: Int,
    val trackIndex: Int,
    override val isSelected: Boolean,
) : Track {

    override val language: String? get() = format?.language

    override val width: Int get() = format?.width?.takeIf { it != Format.NO_VALUE } ?: 0

    override val height: Int get() = format?.height?.takeIf { it != Format.NO_VALUE } ?: 0

    /** Video: "720p"; audio and text: the label, else the language, else the format id. */
    override val caption: String
        get() {
            val f = format ?: return ""
            return if (f.height != Format.NO_VALUE && f.height > 0 && (f.sampleMimeType?.startsWith("video") == true || f.width != Format.NO_VALUE)) {
                "${f.height}p"
            } else {
                f.label ?: f.language ?: f.id ?: ""
            }
        }

    /** The media3 track type of the format's sample MIME type. */
    val trackType: Int
        get() = format?.sampleMimeType?.let { androidx.media3.common.MimeTypes.getTrackType(it) } ?: C.TRACK_TYPE_UNKNOWN
}
