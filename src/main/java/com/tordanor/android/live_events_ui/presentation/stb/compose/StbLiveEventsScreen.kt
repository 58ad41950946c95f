package com.tordanor.android.live_events_ui.presentation.stb.compose

import androidx.compose.foundation.layout.Box
import com.tordanor.media_ui.compose.PlayerHost
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.preview.StbLiveEventsPreviewScreenNew
import com.tordanor.android.vod_ui.presentation.stb.common.StbVodItemsColumn
import com.tordanor.android.vod_ui.presentation.stb.common.StbVodLoading
import com.tordanor.android.vod_ui.presentation.stb.common.rememberScreenUiUpdater

/**
 * The set-top box live-events section: a row's events, the preview pager (countdown, play inside
 * the event's window) and the player on the selected event.
 */
@Composable
fun StbLiveEventsScreen(viewModel: StbLiveEventsViewModel) {
    val uiUpdater = rememberScreenUiUpdater { viewModel.uiUpdater = it }
    val onAction = remember(viewModel) { viewModel::onAction }
    CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
        Box(Modifier.fillMaxSize()) {
            // In the player state the video fills the screen under the player's own texts and buttons.
            PlayerHost(viewModel::mediaObjectStateFlow, inline = true)
            val state = viewModel.uiState.value
            when (state) {
                is StbLiveEventsListUiState.Loading, is StbLiveEventsPreviewUiState.Loading, is StbLiveEventsPlayerUiState.Loading -> StbVodLoading()
                is StbLiveEventsListUiState.Content -> StbVodItemsColumn(state.pagingSourceItems, state.selectedItem?.id, { event ->
                    onAction(LiveEventsAction.UpdateModelAction(event, LiveEventsState.Preview(state.state.type), NavigationItems.LIVE_EVENTS_MAIN, false))
                }, Modifier.fillMaxSize().padding(32.dp))
                is StbLiveEventsPreviewUiState.Content -> {
                    // The pager counts its pages once, so it is composed when the row's first page is in.
                    val items by state.pagingSourceItems.linkListFlow().collectAsState(initial = state.pagingSourceItems.dataList)
                    if (items.isEmpty()) StbVodLoading() else StbLiveEventsPreviewScreenNew(state, onAction) { false }
                }
                is StbLiveEventsPlayerUiState.Content -> Text(text = state.selectedItem.name, modifier = Modifier.padding(32.dp))
            }
        }
        // Back returns to the screen before; the state given is not read on the way back.
        BackHandler {
            onAction(LiveEventsAction.UpdateModelAction(null, LiveEventsState.List(SourceDataType.DefaultType), NavigationItems.LIVE_EVENTS_MAIN, isFromBack = true))
        }
    }
}
