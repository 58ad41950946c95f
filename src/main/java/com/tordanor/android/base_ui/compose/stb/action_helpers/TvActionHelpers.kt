package com.tordanor.android.base_ui.compose.stb.action_helpers

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.tv_core.TvAction

/** Play the channel, from the screen [screen], in the channel list type [type]. */
@Suppress("UNUSED_PARAMETER")
fun formTvPlayAction(screen: NavigationItems, type: SourceDataType, channel: ChannelItem): TvAction.PlayChannel =
    TvAction.PlayChannel(channel)
