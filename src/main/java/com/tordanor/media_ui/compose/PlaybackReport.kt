/*
 * Turns one media object's player states into analytics events. onState gets each player state. It
 * sends the start event the first time the item plays, or a failed start if an error comes before
 * any play, and it calls stop on the end state. stop sends the stop event with the time watched.
 * startedAt doubles as the mark that the item has played, so a stop before any play sends nothing.
 */
package com.tordanor.media_ui.compose

import androidx.media3.common.C
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.BaseMediaAnalyticData
import com.tordanor.android.base_core.domain.media.getContentTypeByStatisticType
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import com.tordanor.media_ui.players.exo_media3.PlayerModel

/**
 * One item's playback as the statistics see it: its start (playing, or failed before) and its stop
 * (played out or left), each sent once to the app's analytics engine.
 */
class PlaybackReport(private val mediaObject: TordanorMediaObject, private val player: ExoPlayerMedia3) {
    /**
     * Wall-clock time of the first PLAYING state. 0 means not started yet, which gates both the
     * start event and stop.
     */
    private var startedAt = 0L
    private var startTimestamp = ""
    private var startPosition = 0L
    /**
     * failed and stopped keep the failed start and the stop from being sent twice.
     */
    private var failed = false
    private var stopped = false

    fun onState(state: PlayerModel.PlayerState) {
        if (state == PlayerModel.PlayerState.PLAYING && startedAt == 0L) {
            startedAt = System.currentTimeMillis()
            startTimestamp = DateFormatUtils.getCurrentTime()
            // Start position of every later payload: resuming at 90 000 ms gives a stop payload
            // running from 90 000 to the stop position.
            startPosition = player.getCurrentMediaCondition().currPosition
            send(AnalyticsEvent.PlayerStart(data(startPosition), true))
            send(AnalyticsEvent.PlayEvent(data(startPosition), audio(), subtitles(), startTimestamp, "", ""))
        } else if (state is PlayerModel.PlayerState.ERROR && startedAt == 0L && !failed) {
            failed = true
            // The failed start carries the error's special code when there is one, else its
            // message, else an empty string.
            send(AnalyticsEvent.PlayerStart(data(0), false, state.specialCode?.toString() ?: state.errorMessage.orEmpty()))
        } else if (state == PlayerModel.PlayerState.ENDED) {
            stop()
        }
    }

    /** The item played and is left now (or played out): its stop, with the time watched. */
    fun stop() {
        if (startedAt == 0L || stopped) return
        stopped = true
        // Wall-clock time since the first play, so pauses count: started at 1 000 and stopped at
        // 61 000 gives 60 000.
        val watched = System.currentTimeMillis() - startedAt
        send(
            AnalyticsEvent.StopEvent(
                data(player.getCurrentMediaCondition().currPosition), audio(), subtitles(), startTimestamp,
                DateFormatUtils.getCurrentTime(), "", true, watched, false,
            ),
        )
    }

    private fun audio() = mediaObject.userSelections.audioLang.orEmpty()

    private fun subtitles() = mediaObject.userSelections.subLang.orEmpty()

    private fun data(stopPosition: Long): BaseMediaAnalyticData {
        // An unknown (TIME_UNSET) or non-positive duration goes out as null.
        val duration = player.getCurrentMediaCondition().contentDuration.takeIf { it != C.TIME_UNSET && it > 0 }
        return BaseMediaAnalyticData(
            mediaObject.contentId.toString(), mediaObject.mediaStatisticsType.getContentTypeByStatisticType(), mediaObject.contentTitle,
            mediaObject.contentOpenFrom, mediaObject.provideSubName(false), "", "", "", "",
            mediaObject.playerItemFlow.value?.mediaUrl?.playbackUrl.orEmpty(), startPosition, stopPosition, duration, 0,
        )
    }

    private fun send(event: AnalyticsEvent) {
        // With no analytics engine set, the event is dropped.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(event)
    }
}
