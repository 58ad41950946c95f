package com.tordanor.android.live_events_ui.presentation.stb.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.preview.LiveEventsCounter
import com.tordanor.android.live_events_ui.presentation.stb.compose.preview.PlayClickSuccessAction
import com.tordanor.android.vod_ui.presentation.stb.common.StbVodItemsColumn
import com.tordanor.android.vod_ui.presentation.stb.common.StbVodLoading
import com.tordanor.android.vod_ui.presentation.stb.common.rememberScreenUiUpdater

/**
 * The set-top box live-events section: a row's events, the preview pager (countdown, play inside
 * the event's window) and the player on the selected event.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StbLiveEventsScreen(viewModel: StbLiveEventsViewModel) {
    val uiUpdater = rememberScreenUiUpdater { viewModel.uiUpdater = it }
    val onAction = remember(viewModel) { viewModel::onAction }
    val localizator = LocalAppLocalizator.current
    val dialogManager = LocalDialogManager.current
    CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
        val state = viewModel.uiState.value
        when (state) {
            is StbLiveEventsListUiState.Loading, is StbLiveEventsPreviewUiState.Loading, is StbLiveEventsPlayerUiState.Loading -> StbVodLoading()
            is StbLiveEventsListUiState.Content -> StbVodItemsColumn(state.pagingSourceItems, state.selectedItem?.id, { event ->
                onAction(LiveEventsAction.UpdateModelAction(event, LiveEventsState.Preview(state.state.type), NavigationItems.LIVE_EVENTS_MAIN, false))
            }, Modifier.fillMaxSize().padding(32.dp))
            is StbLiveEventsPreviewUiState.Content -> {
                val items by state.pagingSourceItems.linkListFlow().collectAsState(initial = state.pagingSourceItems.dataList)
                val initial = items.indexOfFirst { it?.id == state.selectedItem?.id }.coerceAtLeast(0)
                val pagerState = rememberPagerState(initial) { items.size }
                // The page in view becomes the selected event.
                LaunchedEffect(pagerState.currentPage, items.size) {
                    items.getOrNull(pagerState.currentPage)?.takeIf { it.id != state.selectedItem?.id }?.let {
                        onAction(LiveEventsAction.UpdateModelAction(it, state.state, NavigationItems.LIVE_EVENTS_PREVIEW, false))
                    }
                }
                HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                    state.pagingSourceItems.loadPageIfNeed(page)
                    items.getOrNull(page)?.let { event ->
                        Column(modifier = Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(text = event.name)
                            event.description?.let { Text(text = it) }
                            val play = LiveEventsAction.UpdateModelAction(event, LiveEventsState.Player(state.state.type), NavigationItems.LIVE_EVENTS_PREVIEW, false)
                            val available = isContentAvailable(event.free, event.purchaseInfo)
                            Button(onClick = {
                                when {
                                    available -> PlayClickSuccessAction(event, onAction, play, dialogManager).invoke()
                                    AppConfigProvider.config.isGuestMode -> onAction(BrainAction.SignRegAction)
                                    else -> onAction(CommonAction.CheckPaymentStateAction(event, checkPaymentCallback = PlayClickSuccessAction(event, onAction, play, dialogManager)))
                                }
                            }) {
                                Text(
                                    text = localizator.translateStringRes(
                                        if (available) R.string.vod_play
                                        else if (AppConfigProvider.config.isGuestMode) R.string.sign_in_to_watch
                                        else R.string.how_to_watch,
                                    ),
                                )
                            }
                            if (!event.recorded) LiveEventsCounter(event.startTime ?: "", Modifier, {}, event.endTime ?: "")
                        }
                    }
                }
            }
            is StbLiveEventsPlayerUiState.Content -> Text(text = state.selectedItem.name, modifier = Modifier.padding(32.dp))
        }
        // Back returns to the screen before; the state given is not read on the way back.
        BackHandler {
            onAction(LiveEventsAction.UpdateModelAction(null, LiveEventsState.List(SourceDataType.DefaultType), NavigationItems.LIVE_EVENTS_MAIN, isFromBack = true))
        }
    }
}
