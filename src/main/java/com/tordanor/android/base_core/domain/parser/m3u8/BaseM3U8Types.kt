package com.tordanor.android.base_core.domain.parser.m3u8

/** One stream of a master playlist: the absolute URL of its media playlist. */
data class BaseM3U8Variant(val url: String)

/** A master playlist: the variant streams it lists, in order. */
data class BaseM3U8MasterPlaylist(val variants: List<BaseM3U8Variant>)

/** One media segment of a media playlist. */
data class BaseM3U8Segment(val url: String, val durationSec: Double = 0.0)

/** A media playlist: its EXT-X-PLAYLIST-TYPE (VOD, EVENT, or empty) and its segments. */
data class BaseM3U8MediaPlaylist(val playlistType: String, val segments: List<BaseM3U8Segment>)

/** A parsed HLS stream: the master playlist and the media playlist of its first variant. */
data class BaseM3U8Manifest(
    val masterPlaylist: BaseM3U8MasterPlaylist,
    val mediaPlaylist: BaseM3U8MediaPlaylist,
)

/** A playlist line split at its first colon: the tag without '#', and what follows. */
data class LineValues(val prefix: String, val attributes: String)
