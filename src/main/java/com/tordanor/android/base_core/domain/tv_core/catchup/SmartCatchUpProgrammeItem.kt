package com.tordanor.android.base_core.domain.tv_core.catchup

/** A recorded programme offered on a channel's card, with its channel. */
data class SmartCatchUpProgrammeItem(
    val programme: CatchupProgramme,
    val channelId: Int,
)
