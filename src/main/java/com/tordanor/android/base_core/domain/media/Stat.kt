package com.tordanor.android.base_core.domain.media

/**
 * One playback session for the statistics server: what was played, when it started and how long
 * it ran (ms). Sessions are kept until they are sent.
 */
data class Stat(
    val contentId: Long,
    val contentType: String,
    val startTime: Long,
    var duration: Long = 0L,
)
