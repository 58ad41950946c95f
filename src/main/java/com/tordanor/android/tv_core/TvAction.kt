package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem

/** What the TV screens ask of the TV use case. */
sealed class TvAction : Action {
    /** Load the category types of the TV screen and open the first (or the one kept). */
    object InitialAction : TvAction()

    /** Show the channels of a category. */
    data class SelectType(val type: SourceDataType) : TvAction()

    /** Start a channel (list click, EPG "go live", a typed number). */
    data class PlayChannel(val channel: ChannelItem) : TvAction()

    /** Quick channel switch (stb): find the channel of the typed number; the answer is a SearchChannelResult. */
    data class SearchChannel(val number: String) : TvAction()

    /** Quick channel switch: the digits typed on the remote. */
    data class QuickChannelSwitch(val number: String) : TvAction()
}
