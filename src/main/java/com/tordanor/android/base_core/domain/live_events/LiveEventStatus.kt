package com.tordanor.android.base_core.domain.live_events

/** Where an event is in its time window. */
enum class LiveEventStatus {
    UPCOMING,
    LIVE,
    FINISHED,
}
