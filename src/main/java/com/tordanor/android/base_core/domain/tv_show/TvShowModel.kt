package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.domain.SourceDataType

/** State of the TV-show section. */
class TvShowModel {
    /** Which TV-show screen is open, for which row. */
    sealed class GlobalTvShowModelState(open val type: SourceDataType) {
        data class List(override val type: SourceDataType) : GlobalTvShowModelState(type)
        data class Preview(override val type: SourceDataType) : GlobalTvShowModelState(type)
        data class EpisodesList(override val type: SourceDataType) : GlobalTvShowModelState(type)
    }
}
