// Stand-in for NPAW's video adapter builder: ties a player adapter to a new VideoAdapter.
package com.npaw.analytics.video

class VideoBuilder internal constructor() {

    private var playerAdapter: PlayerAdapter<*>? = null

    fun setPlayerAdapter(adapter: PlayerAdapter<*>): VideoBuilder {
        playerAdapter = adapter
        return this
    }

    fun build(): VideoAdapter = VideoAdapter(playerAdapter)
}
