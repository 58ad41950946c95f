/*
 * Turns the home screen's content state into a vertical list of rows and decides what a click on a
 * row item does. The stateful entry reads the dialog manager and wraps the main action function in
 * a click handler. It then builds an item-click lambda that maps each clicked item through
 * mobileRowItemClickData, and hands everything to the Composer-level content function. That
 * function lays out one LazyColumn entry per row type, asks each row for its first page, and
 * passes drawing to one remembered MobileMainScreenRowItemSource. seeAllAction serves both sides:
 * it decides whether a loaded row gets a trailing see-all item, and it turns a click on that item
 * into its action.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.partners_product.PartnersProductState
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.paging.row_paging.DataProvider
import com.tordanor.android.base_ui.compose.RowItemClickData
import com.tordanor.android.base_ui.compose.RowsCreationData
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsSubAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieSeeAllSubAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.mainscreen_core.MainScreenAction
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_core.TvAction
import com.tordanor.android.tv_core.channelGate
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1

/**
 * The mobile home's rows in the server's order: the banner carousel, then a titled row per
 * source. A click on a row item passes the lock, ACL and payment gates
 * ([MobileMainScreenVerticalRowsClickHandler]) before its action runs on the home use case.
 */
@Composable
fun MobileMainScreenVerticalRows(
    isAutoScrollEnable: Boolean,
    autoScrollInterval: Long,
    onMainActionFunc: KFunction1<Action, Unit>,
    tvOnAction: KFunction1<Action, Unit>,
    tvShowOnAction: KFunction1<Action, Unit>,
    movieOnAction: KFunction1<Action, Unit>,
    uiState: MainScreenUiStateMain.Content,
) {
    val dialogManager = LocalDialogManager.current
    // Keyed only on the dialog manager, so the handler lives across recompositions.
    // onMainActionFunc is not a key, so the handler keeps the function it was first built with for
    // as long as the dialog manager stays the same.
    val clickHandler = remember(dialogManager) { MobileMainScreenVerticalRowsClickHandler(dialogManager, onMainActionFunc) }
    // The lambda lives exactly as long as the click handler, so rows that take it are not handed a
    // new function on every recomposition. When mobileRowItemClickData returns null the click does
    // nothing; that happens for an item type that opens nothing, or a see-all item on a row whose
    // content type has no see-all action.
    val itemClick = remember(clickHandler) {
        { item: BaseNameEntity, index: Int, type: SourceDataType ->
            mobileRowItemClickData(item, index, type)?.let(clickHandler)
            // Ends the lambda with Unit, so its type is (BaseNameEntity, Int, SourceDataType) ->
            // Unit whatever the handler returns.
            Unit
        }
    }
    // Passes the current composer into the Composer-level form; the content function never reads
    // changed. selectedRowId is null when no row type is selected, which makes the list start at
    // the top.
    MobileMainScreenVerticalRowsContent(
        isAutoScrollEnable = isAutoScrollEnable,
        autoScrollInterval = autoScrollInterval,
        onMainActionFunc = onMainActionFunc,
        movieOnAction = movieOnAction,
        tvShowOnAction = tvShowOnAction,
        tvOnAction = tvOnAction,
        itemClick = itemClick,
        dataProvider = uiState.source,
        selectedRowId = uiState.selectedType?.typeId,
        selectedInsideRowId = uiState.subItem?.id,
        composer = currentComposer,
        changed = 0,
    )
}

/**
 * The rows of [dataProvider] in Composer-level form: each row's first page is asked for when it
 * comes into view, and a row is drawn ([MobileMainScreenRowItemSource]) once it has items. The
 * row last opened ([selectedRowId]) is scrolled to when the screen comes back.
 */
@Suppress("UNUSED_PARAMETER")
internal fun MobileMainScreenVerticalRowsContent(
    isAutoScrollEnable: Boolean,
    autoScrollInterval: Long,
    onMainActionFunc: KFunction<Unit>,
    movieOnAction: KFunction<Unit>,
    tvShowOnAction: KFunction<Unit>,
    tvOnAction: KFunction<Unit>,
    itemClick: (BaseNameEntity, Int, SourceDataType) -> Unit,
    dataProvider: DataProvider,
    selectedRowId: Int?,
    selectedInsideRowId: Int?,
    composer: Composer,
    changed: Int,
) = runComposable(composer) {
    val context = LocalContext.current
    // Starts false and is handed to the row item source as one mutable state shared by every row.
    val isBannerEnabled = remember { mutableStateOf(false) }
    // remember has no keys, so the source keeps the context, click lambda, interval, auto-scroll
    // flag and action functions from the first composition. Later values of these parameters do
    // not reach it.
    val rowItemSource = remember {
        MobileMainScreenRowItemSource(
            context, itemClick, isBannerEnabled, autoScrollInterval, isAutoScrollEnable,
            onMainActionFunc, movieOnAction, tvShowOnAction, tvOnAction,
        )
    }
    val rows = dataProvider.rows
    // Only used when the list state is first created. For row typeIds [5, 9, 12] and a selected id
    // of 9 the list starts at index 1. For a null or missing id, indexOfFirst gives -1, which is
    // raised to 0, so the list starts at the top.
    val listState = rememberLazyListState(rows.indexOfFirst { it.typeId == selectedRowId }.coerceAtLeast(0))
    LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
        // One LazyColumn item per row type, in the provider's order.
        items(rows.size) { index ->
            val type = rows[index]
            // A type with no row source ends the item early, so that item draws nothing and asks
            // for no page.
            val source = dataProvider.rowSource(type) ?: return@items
            // Keyed on the source, so page 0 is requested again only when the provider hands out a
            // different source for this row.
            LaunchedEffect(source) { source.loadPageIfNeed(0) }
            // Starts from the source's current dataList, so a row that is already loaded draws at
            // once, then follows linkListFlow.
            val items by source.linkListFlow().collectAsState(source.dataList)
            // A row with a full list ends with its see-all item, which the row draws as its link.
            val loaded = items.filterNotNull().let { if (it.isNotEmpty() && seeAllAction(type) != null) it + VodSeeAllItem(type.typeId, type.defaultName, it.size) else it }
            // Nulls are dropped before the see-all item is added. For example, 6 non-null items on
            // a Vod row become 7, the last a VodSeeAllItem carrying size 6. On a content type with
            // no see-all action they stay 6, and a row of only nulls takes the spacer branch.
            if (loaded.isNotEmpty()) {
                // Each row keeps its own horizontal scroll state for as long as its list item
                // stays composed.
                val rowState = rememberLazyListState()
                // Rebuilt only when the row type or the loaded list changes. rowState is passed
                // through, so the row keeps its scroll position when its data object is rebuilt.
                val creationItem = remember(type, loaded) {
                    RowsCreationData(RowsCreationData.Content(type, loaded), Dp.Infinity, rowState)
                }
                rowItemSource(creationItem, currentComposer, 0)
            } else {
                // A place for the row while it loads: an empty first row would let the list start below it.
                Spacer(Modifier.height(1.dp))
            }
        }
    }
}

/**
 * What a click on a home row item opens and the gates it passes: a channel plays (PIN, ACL,
 * payment); a movie or show opens its details (a locked show asks the PIN); a partner product opens
 * its details; a row's see-all opens the row's full list. Null for items that open nothing.
 */
internal fun mobileRowItemClickData(item: BaseNameEntity, index: Int, type: SourceDataType): RowItemClickData? {
    // home is the origin given to the movie, show and live-event actions. The channel action also
    // targets HOME, while shows, partner products and live events open their own screens.
    val home = NavigationItems.HOME
    // Movies are never PIN-locked here and always count as available, so only their ACL flag and
    // price settings can hold them back. Shows carry their own lock flag. Partner products and
    // live events pass the lock and ACL checks, and live events carry no price settings.
    return when (item) {
        is ChannelItem -> {
            val channel = item.channel
            // channelGate folds the channel's lock, ACL, free and purchase fields into one gate
            // value. Each flag below is true for exactly one gate value, so at most one is set. A
            // PIN or ACL gate also leaves the content unavailable, and a gate other than these
            // three leaves all three flags false.
            val gate = channelGate(channel.id, channel.locked, channel.isBlockedByAcl, channel.free, channel.purchaseInfo)
            // The channel is played through TvAction.PlayChannel, wrapped in a SelectAction that
            // targets the home screen.
            RowItemClickData(
                item, index, type, item.name,
                isLocked = gate == ChannelGate.PIN,
                isBlockedAcl = gate == ChannelGate.ACL,
                isContentAvailable = gate == ChannelGate.OPEN,
                priceSettings = channel.priceSettings,
                action = MainScreenAction.SelectAction(type, item, TvAction.PlayChannel(item), NavigationItems.HOME),
            )
        }
        is Movie -> RowItemClickData(
            item, index, type, item.name,
            isLocked = false,
            isBlockedAcl = item.isBlockedByAcl,
            isContentAvailable = true,
            priceSettings = item.priceSettings,
            action = formMovieDetailsSubAction(item, null, home, type),
        )
        is TvShow -> RowItemClickData(
            item, index, type, item.name,
            isLocked = item.isLocked,
            isBlockedAcl = item.isBlockedByAcl,
            isContentAvailable = true,
            priceSettings = item.priceSettings,
            action = MainScreenAction.SelectAction(type, item, formTvShowDetailsAction(item, home, type), NavigationItems.TV_SHOW),
        )
        is PartnerProductItem -> RowItemClickData(
            item, index, type, item.name,
            isLocked = false,
            isBlockedAcl = false,
            isContentAvailable = true,
            priceSettings = item.priceSettings,
            action = MainScreenAction.SelectAction(
                type, item, PartnerProductAction.UpdateModel(PartnersProductState.Preview(type), item), NavigationItems.PARTNER_PRODUCT,
            ),
        )
        is LiveEvent -> RowItemClickData(
            item, index, type, item.name,
            isLocked = false,
            isBlockedAcl = false,
            isContentAvailable = true,
            priceSettings = null,
            action = MainScreenAction.SelectAction(
                type, item, LiveEventsAction.UpdateModelAction(item, LiveEventsState.Preview(type), home, false), NavigationItems.LIVE_EVENTS_MAIN,
            ),
        )
        is BaseSeeAll -> seeAllAction(type)?.let { action ->
            RowItemClickData(item, index, type, type.defaultName, false, false, true, null, action)
        }
        else -> null
    }
}

/** A row's see-all: the full list of the row's movies, shows or partner products. */
private fun seeAllAction(type: SourceDataType): Action? = when (type.contentType) {
    // Movie rows use the shared movie see-all helper, with the home screen as origin.
    CustomContentType.Vod -> formMovieSeeAllSubAction(NavigationItems.HOME, type, null)
    // Show rows open the TV show screen in its global list state for this row's type, with no show
    // selected.
    CustomContentType.TvShow -> MainScreenAction.SelectAction(
        type, null,
        TvShowAction.UpdateModelAction(TvShowModel.GlobalTvShowModelState.List(type), null, null, null, NavigationItems.HOME, false, false),
        NavigationItems.TV_SHOW,
    )
    // Partner product rows open the partner product screen in its list state with no item
    // selected. Any other content type gives null, which both keeps the see-all item off the row
    // and makes a click on a see-all item do nothing.
    CustomContentType.PartnerProduct -> MainScreenAction.SelectAction(
        type, null, PartnerProductAction.UpdateModel(PartnersProductState.List(type), null), NavigationItems.PARTNER_PRODUCT,
    )
    else -> null
}
