package com.tordanor.media_ui.compose.entity

import com.tordanor.media_ui.players.exo_media3.PlayerModel

/** The bar before anything plays, and after an error: empty, idle, not seekable. */
val defaultVideoState = VideoState(
    duration = 0,
    currentPosition = 0,
    offset = null,
    timeHasPassed = null,
    isStableDuration = true,
    isPlaying = false,
    isSeekEnable = false,
    rewindDuration = 0,
    playerState = PlayerModel.PlayerState.IDLE,
    endTimeForLive = null,
    isLiveLikeOnDemand = false,
)
