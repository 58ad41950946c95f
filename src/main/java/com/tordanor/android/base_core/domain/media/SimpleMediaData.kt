package com.tordanor.android.base_core.domain.media

import com.tordanor.android.base_core.domain.MediaUrl

/** What the player needs to (re)load an item: its address, analytics id and start position. */
data class SimpleMediaData(
    val mediaUrl: MediaUrl?,
    val mediaAnalyticId: Int,
    val startPosition: Long?,
)
