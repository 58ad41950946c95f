/*
 * Draws the phone live-events section from the view model's UI state. Under a full-size player
 * host it shows the row's list, the preview pager or the selected event's name, chosen by the
 * state inside Content. Each user step becomes a LiveEventsAction.UpdateModelAction sent through
 * the view model, and Back sends the same action marked as coming from back. The screen hands a
 * UiUpdater to the view model while it is composed and also provides it to its children.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose

import com.tordanor.media_ui.compose.PlayerHost
import com.tordanor.android.base_ui.mobile.base_controls.FollowLifecycle
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.live_events_ui.presentation.mobile.MobileLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.preview.LiveEventsCounter
import com.tordanor.android.live_events_ui.presentation.stb.compose.preview.PlayClickSuccessAction
import com.tordanor.android.vod_ui.presentation.stb.common.StbVodItemsColumn
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1
import androidx.compose.foundation.layout.Box
import com.tordanor.android.base_ui.compose.stb.popups.DefaultMessageDialog

/**
 * The phone LIVE_EVENTS_MAIN route: the events of a row, the preview of the selected one
 * ([MobileLiveEventsDetailsScreen]) and the player on it; back goes back inside the section.
 */
@Composable
fun MobileLiveEventsScreen(viewModel: MobileLiveEventsViewModel) {
    // Remembered so that one updater lasts as long as the screen. The effect below gives it to the
    // view model and takes it back when the screen leaves.
    val uiUpdater = remember { UiUpdater() }
    FollowLifecycle(viewModel)
    DisposableEffect(Unit) {
        viewModel.uiUpdater = uiUpdater
        onDispose { viewModel.uiUpdater = null }
    }
    // Remembered per view model, so the same function reference is passed down across
    // recompositions.
    val onAction = remember(viewModel) { viewModel::onAction }
    CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
        Box(Modifier.fillMaxSize()) {
            // In the player state the video fills the screen under the player's own texts and buttons.
            PlayerHost(viewModel::mediaObjectStateFlow, inline = true)
            // In Loading nothing is drawn over the player host.
            when (val state = viewModel.uiState.value) {
                is MobileLiveEventsPreviewUiState.Loading -> Unit
                is MobileLiveEventsPreviewUiState.Content -> when (state.state) {
                    is LiveEventsState.List -> StbVodItemsColumn(state.pagingSourceItems, state.selectedItem?.id, { event ->
                        onAction(LiveEventsAction.UpdateModelAction(event, LiveEventsState.Preview(state.state.type), NavigationItems.LIVE_EVENTS_MAIN, false))
                    }, Modifier.fillMaxSize().padding(16.dp))
                    is LiveEventsState.Preview -> MobileLiveEventsDetails(onAction, state)
                    is LiveEventsState.Player -> Text(text = state.selectedItem?.name ?: "", modifier = Modifier.padding(16.dp))
                }
            }
        }
        // The list state in this action is not read on the way back; the use case restores its
        // saved model or leaves the section.
        BackHandler {
            onAction(LiveEventsAction.UpdateModelAction(null, LiveEventsState.List(SourceDataType.DefaultType), NavigationItems.LIVE_EVENTS_MAIN, isFromBack = true))
        }
        // The phone frame draws no default dialog: the preview's ("event not started") shows here.
        Box { DefaultMessageDialog() }
    }
}

/** The live-events preview in the form the merged screen lambda calls it (with its composer). */
@Suppress("UNCHECKED_CAST")
fun MobileLiveEventsDetailsScreen(onAction: KFunction<Unit>, uiState: MobileLiveEventsPreviewUiState.Content, composer: Composer, changed: Int) {
    // Casts the lambda to the form Compose gives composable lambdas at run time (a function of
    // composer and changed flags), so the caller's composer runs it.
    val content: @Composable () -> Unit = { MobileLiveEventsDetails(onAction as KFunction1<Action, Unit>, uiState) }
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}

/**
 * The preview pager over a row's events: each page shows the event, its countdown and the play
 * button, which plays only inside the event's window (else "event not started"); the page in view
 * becomes the selected event.
 */
@Composable
private fun MobileLiveEventsDetails(onAction: KFunction1<Action, Unit>, uiState: MobileLiveEventsPreviewUiState.Content) {
    val localizator = LocalAppLocalizator.current
    val dialogManager = LocalDialogManager.current
    // Starts from the source's current list and follows it as pages load. Entries may be null
    // until they are loaded.
    val items by uiState.pagingSourceItems.linkListFlow().collectAsState(initial = uiState.pagingSourceItems.dataList)
    // Opens on the selected event. If that event is not in the list yet, indexOfFirst gives -1,
    // which is clamped to page 0.
    val initial = items.indexOfFirst { it != null && it.id == uiState.selectedItem?.id }.coerceAtLeast(0)
    // The page count follows items.size, so the pager grows as more pages arrive.
    val pagerState = rememberPagerState(initial) { items.size }
    // Runs on each page change or list growth. When the page in view shows a different event from
    // the selected one, that event is selected in the same Preview state. Example: swiping from
    // event 3 to event 4 selects 4, and prevModel is kept because the state is unchanged.
    LaunchedEffect(pagerState.currentPage, items.size) {
        items.getOrNull(pagerState.currentPage)?.takeIf { it.id != uiState.selectedItem?.id }?.let {
            onAction(LiveEventsAction.UpdateModelAction(it, uiState.state, NavigationItems.LIVE_EVENTS_PREVIEW, false))
        }
    }
    // Each composed page asks the source to load what that page needs, so swiping can reach past
    // the loaded pages.
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
        LaunchedEffect(page) { uiState.pagingSourceItems.loadPageIfNeed(page) }
        // A page whose event has not loaded yet stays empty.
        items.getOrNull(page)?.let { event ->
            Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text = event.name)
                event.description?.let { Text(text = it) }
                // Being free or purchased decides both the button's label and whether it plays.
                val available = isContentAvailable(event.free, event.purchaseInfo)
                val play = LiveEventsAction.UpdateModelAction(event, LiveEventsState.Player(uiState.state.type), NavigationItems.LIVE_EVENTS_PREVIEW, false)
                // When the event is not available the click does nothing, and the label asks the
                // user to sign in (guest mode) or explains how to watch. When it is available,
                // PlayClickSuccessAction receives the player action and the dialog manager.
                Button(onClick = { if (available) PlayClickSuccessAction(event, onAction, play, dialogManager).invoke() }) {
                    Text(
                        text = localizator.translateStringRes(
                            if (available) R.string.vod_play
                            else if (AppConfigProvider.config.isGuestMode) R.string.sign_in_to_watch
                            else R.string.how_to_watch,
                        ),
                    )
                }
                // Recorded events get no countdown; missing start or end times are passed as empty
                // strings.
                if (!event.recorded) LiveEventsCounter(event.startTime ?: "", Modifier, {}, event.endTime ?: "")
            }
        }
    }
}
