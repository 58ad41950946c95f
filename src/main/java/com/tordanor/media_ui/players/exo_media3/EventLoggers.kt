package com.tordanor.media_ui.players.exo_media3

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.analytics.AnalyticsListener

/** The analytics listener the engine adds to each player: media3's log mirrored to diagnostics. */
@OptIn(UnstableApi::class)
fun getEventLogger(
    debugEventProvider: DebugEventProvider,
    playerStateProvider: PlayerStateHelper,
): AnalyticsListener = ExoEventLogger(debugEventProvider, playerStateProvider)
