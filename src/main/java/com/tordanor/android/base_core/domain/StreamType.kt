package com.tordanor.android.base_core.domain

/** Whether a stream is live (channel, event on air) or on demand (movie, episode, recording). */
sealed class StreamType {
    object Live : StreamType()
    object Vod : StreamType()
}
