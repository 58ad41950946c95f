package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.media.tordanor_media.CurrentPlayingParams

/**
 * An item handed to the player: what to play, from where, and the callback that receives its
 * playing params. isRewind: the stream was moved back from live.
 */
data class PlayerItemNew(
    val mediaAnalyticId: Int,
    val contentTitle: String,
    val mediaUrl: MediaUrl?,
    val startPosition: Long?,
    val posterUrl: String?,
    val streamType: StreamType,
    val isRewind: Boolean = false,
    val videoDecoderName: String? = null,
    val sendPlayingParamsLambda: ((CurrentPlayingParams) -> Unit)? = null,
)
