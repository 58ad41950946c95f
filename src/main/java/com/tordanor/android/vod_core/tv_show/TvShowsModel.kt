package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource

/**
 * The TV-show section: the shows of the open row (source), the selected show with its seasons,
 * the selected season's episodes (episodes), whether the player is open, and the way back.
 */
data class TvShowsModel(
    val state: TvShowModel.GlobalTvShowModelState = TvShowModel.GlobalTvShowModelState.List(SourceDataType.DefaultType),
    val source: PagingSource<TvShow>? = null,
    val selectedShow: TvShow? = null,
    val seasons: List<TvShowSeason> = emptyList(),
    val selectedSeason: TvShowSeason? = null,
    val episodes: PagingSource<TvShowEpisode>? = null,
    val selectedEpisode: TvShowEpisode? = null,
    val isPlayer: Boolean = false,
    val eventGroup: NavigationItems = NavigationItems.TV_SHOW_LIST,
    val prevModel: TvShowsModel? = null,
)

sealed class TvShowEvent : Event {
    object ModelUpdated : TvShowEvent()

    data class BundleClickEvent(val bundle: BundleItem) : TvShowEvent()
}

data class TvShowsModelValue(val model: TvShowsModel, val event: Event)
