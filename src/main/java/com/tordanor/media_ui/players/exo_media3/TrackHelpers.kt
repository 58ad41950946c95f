package com.tordanor.media_ui.players.exo_media3

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.android.base_core.domain.media.tordanor_media.DefaultMediaParams
import com.tordanor.android.base_core.domain.media.tordanor_media.MediaObjectSelections
import com.tordanor.media_ui.compose.entity.AutoVideoTrack

/** The tracks the player is playing now, one per type (null when the type is off). */
data class SelectedTrackData(
    val audio: Track?,
    val subtitle: Track?,
    val video: Track?,
)

private fun typeOf(trackType: Int): TrackType? = when (trackType) {
    C.TRACK_TYPE_VIDEO -> TrackType.VIDEO
    C.TRACK_TYPE_AUDIO -> TrackType.AUDIO
    C.TRACK_TYPE_TEXT -> TrackType.SUBTITLE
    else -> null
}

/**
 * Every supported track of [tracks] by type. The video list starts with an [AutoVideoTrack],
 * selected while no video override is set.
 */
fun buildTrackMap(
    tracks: Tracks,
    player: Player?,
    params: DefaultMediaParams,
    selections: MediaObjectSelections?,
): Map<TrackType, List<Track>> {
    val map = linkedMapOf<TrackType, MutableList<Track>>()
    tracks.groups.forEachIndexed { groupIndex, group ->
        val type = typeOf(group.type) ?: return@forEachIndexed
        for (i in 0 until group.length) {
            if (!group.isTrackSupported(i)) continue
            map.getOrPut(type) { mutableListOf() }
                .add(ExoTrackWrapperMedia3(group.getTrackFormat(i), groupIndex, i, group.isTrackSelected(i)))
        }
    }
    map[TrackType.VIDEO]?.let { videos ->
        val hasOverride = player?.trackSelectionParameters?.overrides?.keys?.any { it.type == C.TRACK_TYPE_VIDEO } == true
        videos.sortByDescending { it.height }
        videos.add(0, AutoVideoTrack(!hasOverride, player?.videoSize?.height ?: 0))
    }
    return map
}

/**
 * Drops the video renditions above [maxHeight], the package's quality cap; the auto entry stays.
 */
fun capVideoQuality(trackMap: Map<TrackType, List<Track>>, maxHeight: Int): Map<TrackType, List<Track>> {
    val videos = trackMap[TrackType.VIDEO] ?: return trackMap
    return trackMap + (TrackType.VIDEO to videos.filter { it is AutoVideoTrack || it.height <= maxHeight })
}

fun getSelectedTrackData(player: Player?): SelectedTrackData {
    var audio: Track? = null
    var subtitle: Track? = null
    var video: Track? = null
    player?.currentTracks?.groups?.forEachIndexed { groupIndex, group ->
        if (!group.isSelected) return@forEachIndexed
        for (i in 0 until group.length) {
            if (!group.isTrackSelected(i)) continue
            val track = ExoTrackWrapperMedia3(group.getTrackFormat(i), groupIndex, i, true)
            when (group.type) {
                C.TRACK_TYPE_AUDIO -> if (audio == null) audio = track
                C.TRACK_TYPE_TEXT -> if (subtitle == null) subtitle = track
                C.TRACK_TYPE_VIDEO -> if (video == null) video = track
            }
        }
    }
    return SelectedTrackData(audio, subtitle, video)
}

/**
 * Pins [track] for its type: the override replaces any other one of the type, and the type is
 * enabled again if it was disabled.
 */
fun overrideSelectedTrackForType(track: ExoTrackWrapperMedia3, player: Player) {
    overrideSelectedTracksForType(listOf(track), player)
}

/** Pins several tracks of one group (adaptive choice among them). */
fun overrideSelectedTracksForType(tracks: List<ExoTrackWrapperMedia3>, player: Player) {
    val groups = player.currentTracks.groups
    val first = tracks.firstOrNull() ?: return
    val group = groups.getOrNull(first.groupIndex) ?: return
    val indices = tracks.filter { it.groupIndex == first.groupIndex }.map { it.trackIndex }.distinct()
    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
        .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, indices))
        .setTrackTypeDisabled(group.type, false)
        .build()
}
