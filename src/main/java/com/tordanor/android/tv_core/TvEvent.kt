package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.tv_core.ChannelItem

/** What the TV use case reports to its screens. */
sealed class TvEvent : Event {
    /** The model changed (types, channels, selection). */
    object ModelUpdated : TvEvent()

    /** A channel could not be started: gate says why (PIN, ACL, PAID, GUEST). */
    data class ChannelRefusedEvent(val channel: ChannelItem, val gate: ChannelGate) : TvEvent()

    /** A typed number matches no channel. */
    data class ChannelNotFoundEvent(val number: String) : TvEvent()
}

/** The TV model at the time of an event. */
data class TvModelValue(val model: TvModel, val event: Event)
