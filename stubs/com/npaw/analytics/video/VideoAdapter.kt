// Stand-in for NPAW's VideoAdapter: holds the player adapter until destroyed, sends no analytics.
package com.npaw.analytics.video

class VideoAdapter internal constructor(playerAdapter: PlayerAdapter<*>?) {

    @Volatile
    var playerAdapter: PlayerAdapter<*>? = playerAdapter
        private set

    val isDestroyed: Boolean
        get() = playerAdapter == null

    /** Lets go of the player adapter (and so the player). */
    fun destroy() {
        playerAdapter = null
    }
}
