package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.bundles.BundleItem

/** What the TV-show screens ask the TV-show use case to do. */
sealed class TvShowAction : Action {
    /** Open a TV-show screen for the given show, season and episode (any may be null). */
    data class UpdateModelAction(
        val state: TvShowModel.GlobalTvShowModelState,
        val selectedSeason: TvShowSeason?,
        val selectedShow: TvShow?,
        val selectedEpisode: TvShowEpisode?,
        val eventGroup: NavigationItems,
        val isPlayer: Boolean,
        val isFromBack: Boolean,
    ) : TvShowAction()

    object OnBackAction : TvShowAction()

    data class OnBundleIconClick(val bundle: BundleItem) : TvShowAction()
}
