package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem

/** The TV feature's state: category types, the selected one, its channels, the playing channel. */
data class TvModel(
    val types: List<SourceDataType> = emptyList(),
    val selectedType: SourceDataType? = null,
    val channels: List<ChannelItem> = emptyList(),
    val selectedChannel: ChannelItem? = null,
    val isLoading: Boolean = true,
)
