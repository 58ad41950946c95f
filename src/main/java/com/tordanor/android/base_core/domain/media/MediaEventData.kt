package com.tordanor.android.base_core.domain.media

/** A programme inside a live or recorded stream; times in epoch seconds. */
data class MediaEventData(
    val title: String?,
    val startTime: Long?,
    val endTime: Long?,
    val description: String? = null,
)
