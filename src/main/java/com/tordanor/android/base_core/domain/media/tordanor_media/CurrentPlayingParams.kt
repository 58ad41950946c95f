package com.tordanor.android.base_core.domain.media.tordanor_media

import com.tordanor.android.base_core.domain.media.Track

/** A snapshot of playback the player reports to the playing item (progress, tracks, errors). */
data class CurrentPlayingParams(
    val isPlaying: Boolean,
    val position: Long,
    val duration: Long?,
    val audioTrack: Track?,
    val subtitleTrack: Track?,
    val videoTrack: Track?,
    val errorCode: String?,
    val isEnded: Boolean,
    val videoHeight: Int,
    val updateTimePosture: Boolean,
    val seekPosition: Long?,
    val isSeek: Boolean,
    val updateLang: Boolean,
    val isError: Boolean,
)
