/*
 * Immutable playback snapshot; data-class equality compares every field, and playerState is typed
 * Any, so readers must check or cast it.
 */
package com.tordanor.media_ui.compose.entity

data class VideoState(
    val duration: Long,
    val currentPosition: Long,
    val offset: Long?,
    val timeHasPassed: Long?,
    val isStableDuration: Boolean,
    val isPlaying: Boolean,
    val isSeekEnable: Boolean,
    val rewindDuration: Long,
    val playerState: Any,
    val endTimeForLive: Long?,
    val isLiveLikeOnDemand: Boolean
)
