package com.tordanor.media_ui.compose.entity

/**
 * Where playback stands, in the bar's terms. For a live programme with known times, duration and
 * position are the programme's, offset is its start (epoch ms) and timeHasPassed the time since
 * it started; otherwise they are the stream's own.
 */
data class PlayerMediaCondition(
    val duration: Long,
    val currentPosition: Long,
    val offsetValue: Long?,
    val timeHasPassed: Long?,
    val isRuntimeDurationAvailable: Boolean,
    val isStableDuration: Boolean,
    val rewindDuration: Long,
    val isLiveLikeOnDemand: Boolean,
)
