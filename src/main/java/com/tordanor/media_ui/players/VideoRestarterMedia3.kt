/*
 * Restarts playback after a 3-second delay: the first call invokes onRestart, and every later call
 * loads a new media item instead; listener must be set first.
 */
package com.tordanor.media_ui.players

import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.media_ui.players.exo_media3.PlayerStateHelper
import kotlinx.coroutines.delay

class VideoRestarterMedia3() {
    private var restartCount = 0
    lateinit var listener: PlayerStateHelper.VideoRestarterListener

    suspend fun tryRestart() {
        delay(3000L)
        SPlog.d("ExoRestart", "restartVideo restart action")
        if (restartCount > 0) {
            listener.loadNewMediaItemInternal()
        } else {
            listener.onRestart()
        }
        restartCount++
    }
}
