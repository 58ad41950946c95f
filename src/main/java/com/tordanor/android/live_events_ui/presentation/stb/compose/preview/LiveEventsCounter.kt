/*
 * Recomputes the countdown once a second through formCounterValue and reports each time the event
 * enters or leaves its window; new times restart both the values and the loop.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.preview

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import kotlinx.coroutines.delay

/**
 * The countdown to an event's start, ticking every second. Whenever the event enters or leaves
 * its window, onTimerEnd gets whether it is inside it now. Nothing is drawn once it has started.
 */
@Composable
fun LiveEventsCounter(
    startTimeMillis: String,
    modifier: Modifier,
    onTimerEnd: (Boolean) -> Unit,
    endTimeMillis: String,
) {
    var values by remember(startTimeMillis, endTimeMillis) { mutableStateOf(formCounterValue(startTimeMillis, endTimeMillis)) }
    LaunchedEffect(startTimeMillis, endTimeMillis) {
        // The baseline is taken before the first tick, so the callback fires on a change and not
        // for the state at first composition.
        var wasInWindow = values.isStarted && !values.isEnded
        while (!values.isEnded) {
            delay(1_000)
            values = formCounterValue(startTimeMillis, endTimeMillis)
            val inWindow = values.isStarted && !values.isEnded
            // For example, with an end of 11:00:00, the first tick at or after it calls
            // onTimerEnd(false) and the loop stops.
            if (inWindow != wasInWindow) {
                wasInWindow = inWindow
                onTimerEnd(inWindow)
            }
        }
    }
    // An unreadable start never counts as started, so this check keeps an all-zero count from
    // showing.
    if (!values.isStarted && parseEventTimeMillis(startTimeMillis) != null) {
        Text(
            text = LocalAppLocalizator.current.translateStringRes(
                R.string.live_event_starts_in, values.days, values.hours, values.minutes, values.seconds,
            ),
            modifier = modifier,
        )
    }
}
