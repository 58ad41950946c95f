package com.tordanor.android.base_core.domain.media

/** An audio, subtitle or video track of the playing stream, as the track lists show it. */
interface Track {
    val language: String?
    val width: Int
    val height: Int
    val caption: String
    val isSelected: Boolean
}

enum class TrackType {
    VIDEO,
    AUDIO,
    SUBTITLE,
}
