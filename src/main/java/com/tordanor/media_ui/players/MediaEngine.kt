package com.tordanor.media_ui.players

import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3

/**
 * Where the app gets its players: the shared engine player, and one-time players (e.g. for a
 * shorts feed) that are released when they stop.
 */
interface MediaEngine {
    fun providePlayer(): ExoPlayerMedia3

    fun createOneTimePlayer(): ExoPlayerMedia3
}
