package com.tordanor.media_ui.players.exo_media3

import android.widget.TextView
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.util.DebugTextViewHelper

/**
 * The on-screen diagnostics overlay: player state, video and audio format and decoder counters,
 * refreshed while started.
 */
@UnstableApi
class DisplayInfoHelper(player: ExoPlayer, textView: TextView) : DebugTextViewHelper(player, textView)
