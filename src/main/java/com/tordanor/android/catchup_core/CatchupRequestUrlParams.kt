package com.tordanor.android.catchup_core

/** Which recording to ask the stream of: the catch-up, the programme (analytic id) and its channel. */
data class CatchupRequestUrlParams(val catchupId: Int, val programmeId: Int, val channelId: Int)
