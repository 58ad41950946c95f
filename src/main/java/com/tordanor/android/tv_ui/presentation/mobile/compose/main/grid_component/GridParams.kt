/*
 * Turns the content-grid UI state of the TV main screen into the PageParams for the mobile grid.
 * It first decides whether the whole page is still loading. It then compares the paging source's
 * special id with the selected category and bundle ids to choose a Loading, Empty or Content grid
 * state. Content gets a fresh scroll state and lambdas that forward paging and clicks.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component

import androidx.compose.foundation.lazy.grid.LazyGridState
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.generateTvBundleCustomType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.MediaController
import com.tordanor.android.tv_ui.presentation.TvMainAction
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import kotlin.reflect.KFunction1

fun formPageParamsState(
    uiState: TvMainUiState.ContentGridType,
    mediaController: MediaController,
    onActionFunc: KFunction1<TvMainAction, Unit>,
    currentNavigationItems: NavigationItems,
    ignoreLoading: Boolean,
): PageParams {
    val pagingSourceChannels = uiState.pagingSourceChannels
    // Global loading happens only when no paging source exists and the caller has not asked to
    // ignore loading, so it is always the opposite of isLoaded below.
    val isGlobalLoading = (pagingSourceChannels == null) && !ignoreLoading
    val contentGridContent = if (isGlobalLoading) {
        TvGridContent.Ignore
    } else {
        val categoryId: Int = uiState.state.type.typeId
        val tvBundleId = generateTvBundleCustomType().typeId
        // The source matches when its special id equals the category id, e.g. category 5 with a
        // source whose special id is 5. The bundle category passes here and is checked separately
        // in the next branch.
        val ignoreCategoryError = (pagingSourceChannels?.specialId() == categoryId || categoryId == tvBundleId)

        if (!ignoreCategoryError) {
            // A source left over from another category, e.g. special id 3 while category 5 is
            // selected, shows loading instead of stale channels.
            TvGridContent.Loading(categoryId)
        } else if (categoryId == tvBundleId && (pagingSourceChannels?.specialId() ?: 0) != tvBundleId) {
            // The bundle category only shows content once the bundle source itself is loaded
            TvGridContent.Loading(categoryId)
        } else {
            if (pagingSourceChannels == null) {
                TvGridContent.Loading(categoryId)
            } else if (pagingSourceChannels.isEmpty()) {
                TvGridContent.Empty(pagingSourceChannels.identityKey, categoryId)
            } else {
                // The grid opens scrolled to the selected channel, e.g. index 7 when that channel
                // is at position 7, or at 0 when it is absent. The loadPageIfNeed lambda below
                // reads the source from uiState each time it is called.
                TvGridContent.Content(
                    id = pagingSourceChannels.identityKey,
                    data = pagingSourceChannels.dataList,
                    gridState = LazyGridState(
                        firstVisibleItemIndex = pagingSourceChannels.dataList
                            ?.indexOfFirst { it != null && it.id == uiState.selectedChannel?.id }
                            ?.takeIf { position -> position != -1 } ?: 0,
                        firstVisibleItemScrollOffset = 0,
                    ),
                    loadPageIfNeed = { index -> uiState.pagingSourceChannels?.loadPageIfNeed(index) },
                    channelClick = { item ->
                        onActionFunc(TvMainAction.OnChannelClick(item as ChannelItem))
                    },
                    bundleClick = { item ->
                        onActionFunc.call(item, currentNavigationItems)
                    }
                )
            }
        }
    }

    val isBundles = (uiState.state.type is CustomSourceType.CustomBundleType)
    val isLoaded = (ignoreLoading) || (pagingSourceChannels != null)
    val id = uiState.state.type.typeId

    return PageParams(
        isGlobalLoading = isGlobalLoading,
        gridContent = contentGridContent,
        isBundles = isBundles,
        isLoaded = isLoaded,
        id = id,
    )
}
