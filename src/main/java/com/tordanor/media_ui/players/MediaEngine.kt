package com.tordanor.media_ui.players

import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3

/** Where the app gets its player: one engine player shared by the screens. */
interface MediaEngine {
    fun providePlayer(): ExoPlayerMedia3
}
