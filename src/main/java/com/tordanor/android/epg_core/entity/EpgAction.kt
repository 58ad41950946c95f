package com.tordanor.android.epg_core.entity

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme

/**
 * Base of feature actions; classId tells the feature family apart (0 EPG, 4 settings). The EPG
 * actions are nested here.
 */
open class EpgAction(val classId: Int) : Action {
    /** Load the EPG: category types, channels and the programmes of today. */
    object InitialAction : EpgAction(0)

    /** Show the guide of a category. */
    class SelectType(val type: SourceDataType) : EpgAction(0)

    /** Move the guide to a channel (quick channel switch, channel column). */
    class SelectChannel(val channelItem: ChannelItem) : EpgAction(0)

    /** Show the day that starts at dayStartMillis (local midnight). */
    class SelectDate(val dayStartMillis: Long) : EpgAction(0)

    /** A programme was picked: the dialog offers live or catch-up for it. */
    class SelectProgramme(val channelItem: ChannelItem, val programme: EpgProgramme?) : EpgAction(0)

    /** "Go live" on the picked programme's channel. */
    class PlayLive(val channelItem: ChannelItem) : EpgAction(0)

    /** "Play" the picked programme's recording. */
    class PlayCatchup(val channelItem: ChannelItem, val programme: EpgProgramme) : EpgAction(0)
}
