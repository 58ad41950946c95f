package com.tordanor.android.repository.tv

import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel

/** The server's channel list as the channel sync reads it. */
data class TvChannelsDTO(val channels: List<BaseChannel>)
