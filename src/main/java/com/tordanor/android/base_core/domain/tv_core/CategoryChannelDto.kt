/*
 * Pairs a channel item with its category, which may be absent.
 */
package com.tordanor.android.base_core.domain.tv_core

data class CategoryChannelDto(
    val category: TvCategory?,
    val channelItem: ChannelItem,
)
