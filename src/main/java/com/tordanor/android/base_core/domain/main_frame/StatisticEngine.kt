package com.tordanor.android.base_core.domain.main_frame

import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.Stat

/** Collects playback sessions for the statistics server. */
object StatisticEngine {
    val statGatherImpl: StatGather = StatGather()

    /**
     * onGetUrl names the content about to play, onMediaStart opens its session, onMediaStop closes
     * it with the time played. Closed sessions wait in takeSessions until they are sent.
     */
    class StatGather {
        private var pendingContent: Pair<Long, MediaStatisticsType>? = null
        private var current: Stat? = null
        private val finished = ArrayList<Stat>()

        @Synchronized
        fun onGetUrl(contentId: Long, type: MediaStatisticsType) {
            pendingContent = contentId to type
        }

        @Synchronized
        fun onMediaStart() {
            val content = pendingContent ?: return
            if (current != null) return
            current = Stat(content.first, content.second.name, System.currentTimeMillis())
        }

        @Synchronized
        fun onMediaStop() {
            val session = current ?: return
            session.duration = System.currentTimeMillis() - session.startTime
            finished.add(session)
            current = null
        }

        /** The closed sessions, removed from the engine. */
        @Synchronized
        fun takeSessions(): List<Stat> = ArrayList(finished).also { finished.clear() }
    }
}
