package com.tordanor.media_ui.compose

import com.tordanor.media_ui.players.MediaEngine

/** What hands the player screens the app's one media engine (the application). */
interface MediaEngineProvider {
    fun provideMediaEngine(): MediaEngine
}
