package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.SourceDataType

/**
 * The channel state the TV, EPG and catch-up features share (one per app): the category types of
 * the TV screen, the selected one, its channels and the channel last started or picked.
 */
class ChannelModel {
    @Volatile
    var types: List<SourceDataType> = emptyList()

    @Volatile
    var selectedType: SourceDataType? = null

    @Volatile
    var channels: List<ChannelItem> = emptyList()

    @Volatile
    var selectedChannel: ChannelItem? = null

    /** The channel of this number in the loaded list, if it is there. */
    fun findByNumber(number: Int): ChannelItem? = channels.firstOrNull { it.channel.channelNumber == number }

    fun clear() {
        types = emptyList()
        selectedType = null
        channels = emptyList()
        selectedChannel = null
    }
}
