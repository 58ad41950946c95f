/*
 * A no-argument callback object that, when invoked, sends the action handler a screen-state update
 * to the TV show episodes list.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details

import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems

internal class MobileTvShowsDetailsShowContentEpisodesSeeAllClick(
    private val onActionFunc: (CommonAction) -> Unit
): () -> Unit {

    override fun invoke() {
        onActionFunc.invoke(CommonAction.UpdateScreenState(NavigationItems.TV_SHOW_EPISODES_LIST))
    }
}
