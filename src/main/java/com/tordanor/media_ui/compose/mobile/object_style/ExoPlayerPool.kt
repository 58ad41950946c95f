/*
 * Keeps a pool of ExoPlayerMedia3 instances so that list positions can share a few players instead
 * of each creating its own. Three players are built up front, and more are added only when every
 * pooled player is already assigned. acquirePlayer maps a position to a free player in
 * usedPlayers. releasePlayer resets that player and detaches its surface, while the player stays
 * in the pool for the next acquire. releaseAll releases every player and empties both collections.
 */
package com.tordanor.media_ui.compose.mobile.object_style

import androidx.media3.common.Player
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.media_ui.players.MediaEngine
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import java.util.LinkedHashMap
import java.util.LinkedList

/**
 * mediaEngine must be a MediaEngineImpl, because the player constructor arguments are read from it
 * through a cast.
 */
class ExoPlayerPool(val mediaEngine: MediaEngine) {
    /**
     * Every player the pool has created, whether free or in use; the list only grows until
     * releaseAll.
     */
    val players = LinkedList<ExoPlayerMedia3>()

    // Players currently in use, keyed by position
    val usedPlayers = LinkedHashMap<Int, ExoPlayerMedia3>()

    init {
        repeat(3) {
            with(mediaEngine as MediaEngineImpl) {
                AppConfigProvider.config.isNPAWEnable()
                val player = ExoPlayerMedia3(context, mediaDb, systemProvider, marlinProvider, false, connectionProvider)
                player.exo2PlayerFlow.value?.pauseAtEndOfMediaItems = true
                players.add(player)
            }
        }
    }

    /**
     * getOrPut returns the player already mapped to this position, so repeated calls for one
     * position never take a second player. Example: with pool A,B,C, acquiring positions 0, 1 and
     * 5 gives A, B and C, and position 7 then creates D, so the pool holds four players. After
     * releasePlayer(1), position 9 gets B, the first free player in list order.
     */
    fun acquirePlayer(position: Int): ExoPlayerMedia3 = usedPlayers.getOrPut(position) {
        // A player counts as free when no position in usedPlayers maps to it.
        val player = players.firstOrNull { !usedPlayers.values.contains(it) }
            ?.also { usedPlayers[position] = it } ?: kotlin.run {
            with(mediaEngine as MediaEngineImpl) {
                AppConfigProvider.config.isNPAWEnable()
                ExoPlayerMedia3(context, mediaDb, systemProvider, marlinProvider, false, connectionProvider).also {
                    it.exo2PlayerFlow.value?.pauseAtEndOfMediaItems = true
                    players.add(it)
                    usedPlayers[position] = it
                }
            }
        }
        player
    }

    fun releaseAll() {
        usedPlayers.values.forEach {
            it.release()
        }
        players.forEach {
            it.release()
        }
        usedPlayers.clear()
        players.clear()
    }

    /**
     * An unmapped position does nothing; the player is reset rather than released so that it can
     * be reused.
     */
    fun releasePlayer(position: Int) {
        usedPlayers[position]?.let {
            it.reset()
            (it.exo2PlayerFlow.value as Player?)?.setVideoSurface(null)
            usedPlayers.remove(position)
        }
    }
}
