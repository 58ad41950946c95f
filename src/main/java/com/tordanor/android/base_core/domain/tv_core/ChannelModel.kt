package com.tordanor.android.base_core.domain.tv_core

/**
 * The channel the user is on, shared by the TV and EPG features so both open on the same
 * channel and category.
 */
class ChannelModel {
    var selectedCategory: TvCategory? = null
    var selectedChannel: ChannelItem? = null
}
