/*
 * Builds the set-top-box channel list screen: a vertical grid of channels inside a key-handling
 * box, with an optional page indicator, a loading shimmer and a quick-controls overlay stacked
 * over it. The box modifier, the grid and the indicator share one lazy grid state, one list-state
 * listener, one shimmer controller and one focus requester, all created here. The starting channel
 * is taken from the selected channel or else the first channel, and it stays fixed for the life of
 * the composable.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.CategoryChannelDto
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.stb.LocalQcsController
import com.tordanor.android.base_ui.compose.stb.StbQCSScreen
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvPlayAction
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.rememberedListScreenState
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator.PageIndicatorController
import com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator.StbTvPageIndicatorComponent
import com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator.rememberPageIndicatorController
import com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer.StbTvListShimmer
import com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer.rememberShimmerController

import kotlin.reflect.KFunction1

@Composable
fun StbTvListScreenContent(
    onActionFunc: KFunction1<Action, Unit>,
    currentNavigation: NavigationItems,
    pageIndex: Int,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
    uiState: TvListUiState.Content,
) {
    val shimmerController = rememberShimmerController()
    // The indicator is sized from the loaded item count (0 when the list is null), the paging
    // source's page size and the page index passed in.
    val pageIndicatorController: PageIndicatorController = rememberPageIndicatorController(
        uiState.pagingSourceChannels.getDataList()?.size ?: 0,
        uiState.pagingSourceChannels.getPageSize(),
        pageIndex,
    )
    val focusRequester = remember { FocusRequester() }
    // This value, startId and startIndex are remembered without keys, so they keep their first
    // values even if uiState later brings a different paging list.
    val data = remember { uiState.pagingSourceChannels.getDataList() }
    // Selected channel, otherwise the first channel of the list, otherwise 0
    val startId: Int = remember {
        uiState.selectedChannel?.id ?: data?.firstOrNull()?.id ?: 0
    }
    // For example, ids [7, 12, 30] with startId 12 give index 1, while startId 99 gives -1, which
    // takeIf turns into 0.
    val startIndex: Int = remember {
        // A list without startId (the selected channel is in another category) starts at its top.
        data?.indexOfFirst { it?.id == startId }?.takeIf { it >= 0 } ?: 0
    }
    // The grid state and the listener start at the same index, so scroll position and list
    // tracking agree on the first frame.
    val state = rememberLazyGridState(startIndex)
    val liceStateListener = rememberedListScreenState(startIndex)
    val focusManager = LocalFocusManager.current
    // Calls the contentFocusAction function with the shared listener and focus manager. It is
    // remembered so children get the same lambda on every recomposition.
    val contentFocusAction: () -> Unit = remember { { contentFocusAction(liceStateListener, focusManager) } }
    // Turns a channel into a TV play action tagged TV_LIST and DefaultType and forwards it to
    // onActionFunc. Only the quick-controls screen receives this handler.
    val onOpenActionFunc = remember {
        { selectedChannel: CategoryChannelDto ->
            onActionFunc.invoke(
                formTvPlayAction(
                    NavigationItems.TV_LIST,
                    SourceDataType.DefaultType,
                    selectedChannel.channelItem
                )
            )
        }
    }
    val controller = LocalQcsController.current

    Box(
        modifier = stbTvListParentModifier(
            Modifier
                .onKeyEvent(onKeyEvent = { controller.onKeyEvent(it) })
                .fillMaxSize(),
            state,
            shimmerController,
            pageIndicatorController,
            uiState.pagingSourceChannels.getPageSize(),
            liceStateListener,
            focusRequester,
        ),
    ) {
        // The indicator is composed only when the app config enables it. The focus requester is
        // still passed to the box modifier either way.
        if (AppConfigProvider.getConfig().isShowPageIndicator()) {
            StbTvPageIndicatorComponent(
                controller = pageIndicatorController,
                contentFocusAction = contentFocusAction,
                modifier = Modifier.align(Alignment.CenterEnd),
                onOpenActions = onExternalKeyEvents,
                fr = focusRequester
            )
        }
        // The grid gets onExternalKeyEvents as its open handler, not onOpenActionFunc.
        StbTvListVerticalGrid(
            pagingSource = uiState.pagingSourceChannels,
            selected = startId,
            onActionFunc = onActionFunc,
            initialDataTypeKey = uiState.state.getType(),
            initialDataTypeName = uiState.state.getType().getTypeHeader(true),
            currentNavigation = currentNavigation,
            state = state,
            liceStateListener = liceStateListener,
            shimmerController = shimmerController,
            onOpenActionFunc = onExternalKeyEvents,
        )

        // Because the shimmer is declared after the grid, the Box draws it over the grid. Its
        // visibility is driven through the shared shimmerController.
        StbTvListShimmer(modifier = Modifier.align(Alignment.Center), shimmerController)

        // As the last child, the overlay is drawn topmost, and its action returns focus to the
        // content through contentFocusAction.
        StbQCSScreen(onActionFunc = contentFocusAction, onOpenActionFunc = onOpenActionFunc)
    }
}
