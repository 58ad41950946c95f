package com.tordanor.android.epg_core.entity

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.tv_core.ChannelGate

/** Base of the events the EPG and catch-up use cases report to their screens. */
open class EpgEvent : Event {
    /** The model changed. */
    object ModelUpdated : EpgEvent()

    /** Playback refused on the channel: gate says why (PIN, ACL, PAID, GUEST). */
    class RefusedEvent(val channel: ChannelItem?, val channelId: Int, val gate: ChannelGate) : EpgEvent()
}
