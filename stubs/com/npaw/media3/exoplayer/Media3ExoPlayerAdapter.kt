// Stand-in for NPAW's Media3 ExoPlayer adapter: only holds the player it was given.
package com.npaw.media3.exoplayer

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import com.npaw.analytics.video.PlayerAdapter

class Media3ExoPlayerAdapter(context: Context, player: ExoPlayer) : PlayerAdapter<ExoPlayer>(player)
