package com.tordanor.android.live_events_ui.presentation.stb.compose.preview

import java.time.Instant

/**
 * Where now is against an event's window: isStarted from its start on, isEnded from its end on;
 * the parts are the time left to the start (all zero once started). A missing or unreadable time
 * counts as not reached.
 */
data class CounterValues(
    val isStarted: Boolean,
    val isEnded: Boolean,
    val days: Long,
    val hours: Long,
    val minutes: Long,
    val seconds: Long,
)

/** Times as the event carries them: epoch milliseconds in text, or an ISO-8601 instant. */
fun parseEventTimeMillis(value: String?): Long? {
    if (value.isNullOrBlank()) return null
    return value.trim().toLongOrNull() ?: runCatching { Instant.parse(value.trim()).toEpochMilli() }.getOrNull()
}

fun formCounterValue(
    startTimeMillis: String?,
    endTimeMillis: String?,
    nowMillis: Long = System.currentTimeMillis(),
): CounterValues {
    val start = parseEventTimeMillis(startTimeMillis)
    val end = parseEventTimeMillis(endTimeMillis)
    val isStarted = start != null && nowMillis >= start
    val isEnded = end != null && nowMillis >= end
    val left = if (start != null && !isStarted) (start - nowMillis) / 1000 else 0L
    return CounterValues(
        isStarted = isStarted,
        isEnded = isEnded,
        days = left / 86_400,
        hours = left % 86_400 / 3_600,
        minutes = left % 3_600 / 60,
        seconds = left % 60,
    )
}
