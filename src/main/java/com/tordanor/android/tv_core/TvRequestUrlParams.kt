package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.RewindType

/** Which channel stream to ask for: time 0 and no rewind type is the live stream. */
data class TvRequestUrlParams(val channelId: Int, val time: Long = 0L, val rewindType: RewindType? = null)
