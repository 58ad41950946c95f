package com.tordanor.android.base_core.domain.media

/** Where playback is: position and content length, in milliseconds. */
data class MediaDataCondition(
    val currPosition: Long,
    val contentDuration: Long,
)
