package com.tordanor.android.base_core.domain.tv_core.catchup

/** A recently watched recording: the programme, its channel and when it was watched. */
data class CatchupDashboardItem(
    val parentChannelId: Int,
    val programme: CatchupProgramme,
    val channel: CatchupChannel,
    val timestamp: Long,
)
