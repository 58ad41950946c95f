/*
 * Renders the set-top-box live events preview as a pager of full-screen event pages, all driven by
 * one shared fake focus engine. The entry composable unpacks the content state, builds the pager
 * at the selected event's index and gives the grid a page drawer. Each page shows the poster,
 * descriptions, an optional countdown, edge arrows and a button row. When the engine's selected
 * index lands on a page, that page sends ChangeCurrentAsset and logs a page view. A click on the
 * button row goes through PlayClickSuccessAction, which either sends the player action or shows a
 * not-started dialog.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.preview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBackIos
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.zIndex
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.handleEventForAnySingle
import com.tordanor.android.base_ui.compose.common.getAppColors
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.CustomGradientButtonFakeFocusNew
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbBaseDetailsGrid
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.base_details_screen.alphaByGridBorder
import com.tordanor.android.base_ui.compose.stb.base_details_screen.alphaModifier
import com.tordanor.android.base_ui.compose.stb.base_details_screen.rememberedDetailsFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPreviewUiState
import kotlin.reflect.KFunction1
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.android.awaitFrame

/**
 * Unpacks the content state. The state's source data type is later copied into every player action
 * the buttons build.
 */
@Composable
fun StbLiveEventsPreviewScreenNew(
    uiState: StbLiveEventsPreviewUiState.Content,
    onAction: KFunction1<Action, Unit>,
    onExternalKeyEvents: (event: KeyEvent) -> Boolean,
) {
    StbLiveEventsPreviewScreenContentNew(
        source = uiState.pagingSourceItems,
        event = uiState.selectedItem,
        onActionFunc = onAction,
        currentType = uiState.state.type,
        onExternalKeyEvents = onExternalKeyEvents,
    )
}

@Composable
fun StbLiveEventsPreviewScreenContentNew(
    source: PagingSource<LiveEvent>,
    event: LiveEvent?,
    onActionFunc: KFunction1<Action, Unit>,
    currentType: SourceDataType,
    onExternalKeyEvents: (event: KeyEvent) -> Boolean,
) {
    val items = source.dataList

    // The start id is the selected event's, else the first loaded item's, else -1. For example,
    // selected id 42 at list position 3 gives initialIndex 3, and an empty list gives 0.
    val eventId = event?.id ?: items.firstOrNull()?.id ?: -1
    // If a real id is not found in the loaded list, indexOfFirst yields -1, and that value goes to
    // both the pager and the focus engine.
    val initialIndex = if (eventId == -1) 0 else items.indexOfFirst { it?.id == eventId }

    // The page count is passed as a lambda, so the pager asks for it instead of holding a fixed
    // number. initialIndex only matters when the pager state is first created.
    val pagerState = rememberPagerState(initialIndex, pageCount = remember { { items.count() } })
    // The pager and this engine start at the same index. The engine's selected index later decides
    // which page reports itself and how pages and arrows are faded.
    val fakeFocusEngine =
        rememberedDetailsFakeFocusEngine(
            initialValue = initialIndex,
            rowCount = items.size,
        ) {}

    val autoFocusRequester = remember { FocusRequester() }
    // Created once and passed to the grid as its initial selected item. Its id is -1, the same as
    // the empty-list case above.
    val emptyItem = remember {
        LiveEvent(
            name = "",
            id = -1,
            free = false,
            recorded = true,
        )
    }

    // Not remembered, so every recomposition builds a new lambda. Each call creates a Player
    // ShowScreen action for that page's item and the current source type.
    val gridCardButtons: @Composable (LiveEvent, Int) -> Unit = { item, index ->
        StbLiveEventsDetailsGridCardButtonsNew(
            item = item,
            onActionFunc = onActionFunc,
            playAction = AppScreenAction.ShowScreen(
                fullScreenState = FullScreenState.Player,
                item = item,
                type = currentType,
            ),
            fakeFocusEngine = fakeFocusEngine,
            index = index,
        )
    }

    // Remembered so that each card's LaunchedEffect gets the same callback instance across
    // recompositions.
    val onSelectEvent = remember<(LiveEvent) -> Unit> {
        { selectedEvent ->
            onActionFunc.invoke(AppScreenAction.ChangeCurrentAsset(selectedEvent))
        }
    }

    // Used as the grid's page drawer. The grid supplies each page's item and index, and every card
    // shares the same focus engine and selection callback.
    val cardContent = remember<@Composable (LiveEvent, Int) -> Unit> {
        { selected, index ->
            StbLiveEventsDetailsCard(
                item = selected,
                content = gridCardButtons,
                index = index,
                fakeFocusEngine = fakeFocusEngine,
                onSelectEvent = onSelectEvent,
            )
        }
    }

    StbBaseDetailsGrid(
        pagerState = pagerState,
        autoFocusRequester = autoFocusRequester,
        initialSelectedItem = emptyItem,
        source = source,
        fakeFocusEngine = fakeFocusEngine,
        onExternalKeyEvents = onExternalKeyEvents,
        drawPanel = cardContent,
    )
}

/**
 * Draws one pager page for a single event at the given index. The index is compared with the focus
 * engine's selected index for selection, fading and analytics.
 */
@Composable
fun StbLiveEventsDetailsCard(
    item: LiveEvent,
    content: (@Composable (LiveEvent, Int) -> Unit)?,
    index: Int,
    fakeFocusEngine: StbFakeFocusEngine,
    onSelectEvent: (LiveEvent) -> Unit,
) {
    // Restarts each time the shared selected index changes. Only the composed card whose index
    // matches reports its item, so one focus move produces one current-asset change and one page
    // view.
    LaunchedEffect(key1 = fakeFocusEngine.selectedItem.value) {
        if (fakeFocusEngine.selectedItem.value == index) {
            onSelectEvent(item)
            // Nothing is logged when no analytics engine is set. A missing name or start time is
            // sent as an empty string.
            AnalyticsEngineProvider.analyticsEngine?.onEvent(
                AnalyticsEvent.PageView(
                    AnalyticsScreenType.EVENTVIEW,
                    0,
                    "",
                    0,
                    AnalyticsContentType.LiveEvents.type,
                    item.name ?: "",
                    "",
                    "",
                    item.startTime ?: "",
                    "",
                    "",
                    "",
                    "",
                ),
            )
        }
    }

    // Null times become empty strings here, and these same values feed both formCounterValue and
    // the countdown below.
    val startTimeMillis = item.startTime ?: ""
    val endTimeMillis = item.endTime ?: ""

    val counterValues = formCounterValue(
        startTimeMillis = startTimeMillis,
        endTimeMillis = endTimeMillis,
    )
    // Starts true only for an event that has started and not ended. Because remember has no keys,
    // later changes come only through onTimerEnd, which stores whatever the countdown reports.
    var isTimerEnded by remember { mutableStateOf(!counterValues.isEnded && counterValues.isStarted) }
    // A derived view of the flag above. The descriptions read it, so they recompose when the
    // countdown reports a change.
    val isTimerStarted =
        remember {
            derivedStateOf {
                isTimerEnded
            }
        }

    // Remembered so that the countdown always receives the same callback instance.
    val onTimerEnd: (Boolean) -> Unit = remember {
        {
            isTimerEnded = it
        }
    }

    val configuration = LocalConfiguration.current
    val screenHeightDp = configuration.screenHeightDp
    val screenWidthDp = configuration.screenWidthDp

    Box(modifier = Modifier.fillMaxSize()) {
        // Built once per composed card from the screen size in dp and the poster URL, with an
        // empty string when there is no poster. It is not rebuilt if the item or the configuration
        // changes while the card stays composed.
        val rememberedUrl = remember {
            GlideHelper.formUrlByViewSize(
                screenHeightDp,
                screenWidthDp,
                item.videoPosterUrl ?: "",
            )
        }
        StbVodBgImage(url = rememberedUrl)

        // The whole column's alpha comes from how this page's index relates to the focus engine's
        // state.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .alphaModifier(
                    id = index,
                    focusEngine = fakeFocusEngine,
                )
                .align(alignment = Alignment.CenterStart),
            verticalArrangement = Arrangement.Center,
        ) {
            Box {
                StbLiveEventsContentPreviewDescriptions(
                    item,
                    isTimerStarted.value,
                    4,
                )
            }

            Spacer(modifier = Modifier.height(height = getAppDimens().value28dp))

            // The buttons panel is hidden only for upcoming events that are already available
            if (item.status == LiveEventStatus.LIVE || item.recorded || !isContentAvailable(
                    item.free,
                    item.purchaseInfo
                )
            ) {
                // The content lambda is nullable, so a null one leaves this padded box empty.
                Box(
                    Modifier
                        .padding(
                            start = getAppDimens().defaultPaddingLike168,
                        )
                ) {
                    content?.invoke(item, index)
                }
            }
        }
        // Recorded events get no countdown. For other events the countdown receives the same
        // empty-string fallbacks and reports back through onTimerEnd.
        if (!item.recorded) {
            LiveEventsCounter(
                startTimeMillis,
                Modifier
                    .align(Alignment.BottomEnd)
                    .padding(
                        end = getAppDimens().defaultPaddingLike168,
                        bottom = getAppDimens().value310dp,
                    ),
                onTimerEnd,
                endTimeMillis,
            )
        }
        // zIndex 100 draws both arrows above the column. Each arrow's alpha comes from the focus
        // engine's border check, with isStart true for the left arrow and false for the right.
        Icon(
            modifier =
            Modifier
                .alphaByGridBorder(isStart = true, focusEngine = fakeFocusEngine)
                .padding(start = getAppDimens().value50dp)
                .height(getAppDimens().value25dp)
                .zIndex(100f)
                .wrapContentWidth()
                .align(Alignment.CenterStart),
            imageVector = Icons.AutoMirrored.Filled.ArrowBackIos,
            contentDescription = null,
            tint = getAppColors().textAndIcons.primary,
        )
        Icon(
            modifier =
            Modifier
                .alphaByGridBorder(isStart = false, focusEngine = fakeFocusEngine)
                .padding(end = getAppDimens().value50dp)
                .height(getAppDimens().value25dp)
                .zIndex(100f)
                .wrapContentWidth()
                .align(Alignment.CenterEnd),
            imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
            contentDescription = null,
            tint = getAppColors().textAndIcons.primary,
        )
    }
}

/**
 * Builds the single-button row under an event page and decides what its label, icon and click do
 * from the event's availability.
 */
@Composable
fun StbLiveEventsDetailsGridCardButtonsNew(
    item: LiveEvent,
    onActionFunc: KFunction1<Action, Unit>,
    playAction: Action,
    fakeFocusEngine: StbFakeFocusEngine,
    index: Int,
) {
    // One button with id 0. The same list is passed both as the button's id source and as its
    // isGuestTable.
    val buttonIds = persistentListOf(0)
    // Availability depends only on the free flag and the purchase info. It chooses the icon, the
    // label and whether a click does anything.
    val isPlayAvailable = isContentAvailable(
        item.free,
        item.purchaseInfo
    )

    var timeExpireDialogManager: DialogManager = LocalDialogManager.current

    // Remembered per availability and item, so the click sees the current isPlayAvailable. When
    // play is unavailable, the click does nothing here.
    val playEvent = remember(isPlayAvailable, item) {
        {
            // A new success action is built on each click. It then checks start and end times, so
            // an available but not-yet-started event gets the dialog instead of playback.
            val successAction = PlayClickSuccessAction(
                item = item,
                onActionFunc = onActionFunc,
                playAction = playAction,
                dialogManager = timeExpireDialogManager
            )
            if (isPlayAvailable) {
                successAction.invoke()
            }
        }
    }

    // A counter held outside the button row, whose value serves as the row's key below.
    val recompositionCount = remember { mutableIntStateOf(0) }
    val uiUpdater = LocalUiUpdater.current
    // With the Unit key this runs once while the composable stays composed. It waits one frame and
    // then registers the counter with the ui updater, using the item's class name and id.
    LaunchedEffect(key1 = Unit, block = {
        awaitFrame()
        uiUpdater.handleEventForAnySingle(
            state = recompositionCount,
            classValue = item.javaClass.toString(),
            id = item.id
        )
    })
    // The button row is recreated whenever the ui updater bumps the counter
    key(recompositionCount.intValue) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The icon appears only when play is available. Without availability the label is
            // sign_in_to_watch in guest mode and how_to_watch otherwise, so a paid, unpurchased
            // event in guest mode shows the sign-in text.
            CustomGradientButtonFakeFocusNew(
                modifier = Modifier,
                drawable = if (isPlayAvailable) {
                    R.drawable.stb_redesign_play_ic
                } else {
                    null
                },
                text = if (isPlayAvailable) {
                    LocalAppLocalizator.current.translateStringRes(R.string.play)
                } else {
                    LocalAppLocalizator.current.translateStringRes(
                        if (AppConfigProvider.config.isGuestMode) R.string.sign_in_to_watch
                        else R.string.how_to_watch
                    )
                },
                onClick = playEvent,
                id = buttonIds[0],
                rowIndex = index,
                focusEngine = fakeFocusEngine,
                isGuestTable = buttonIds,
            )
        }
    }
}
