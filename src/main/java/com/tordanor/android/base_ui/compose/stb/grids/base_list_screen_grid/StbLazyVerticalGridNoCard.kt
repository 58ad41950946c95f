/*
 * Builds a stb list screen's paged grid from a PagingSource and a card composable.
 * StbLazyVerticalGridNoCard makes a paging helper per source and keeps it collecting. It also
 * launches the update effect over a shared map of per-card counters and scrolls to the selected
 * item once it has loaded. It then remembers one body that gets the helper, the map, the focus
 * tools and the key settings. StbBaseVerticalGridNoCard puts a title and header content above it,
 * with a header requester shared between header and grid.
 */
package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BasicPagingHelper
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import kotlinx.coroutines.flow.first

/**
 * A stb list screen's paged grid, drawn by [StbLazyVerticalGridNoCardBody]: items not loaded yet
 * are drawn as [stub], and drawing an item asks [data] for its page. The focused position goes to
 * [screenStateListener]; the item with [selectedSubId] is scrolled to and takes focus first. A card
 * named on the item-update bus is drawn anew. Keys are handled by [DefaultModKeyEventHandler].
 * The cards size themselves; [cardWidth] is not needed here.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbLazyVerticalGridNoCard(
    data: PagingSource<*>,
    screenStateListener: StbBaseListScreenStateListener,
    contentData: @Composable (BaseNameEntity, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit,
    cardWidth: Dp,
    contentPaddingVertical: Dp,
    contentPaddingHorizontal: Dp,
    stub: BaseNameEntity,
    paddingStart: Dp,
    paddingEnd: Dp,
    listState: LazyGridState,
    selectedSubId: Int,
    gridCells: GridCells,
    onExternalKeyEvents: (KeyEvent) -> Unit = {},
    itemsPerLine: Int,
    isDefaultBack: Boolean,
    isBundleBtnEnable: Boolean,
    headerComponentsRequester: FocusRequester,
    isForceEnable: Boolean,
    isNeedBlockFocusOnTopPosition: Boolean,
    blockDefault: Boolean,
    withSideEffect: Boolean,
    isNeedIgnoreRequestNavBar: Boolean,
    verticalSpaceBetweenCards: Dp,
) {
    // The grid reads every item as a BaseNameEntity.
    @Suppress("UNCHECKED_CAST")
    val source = data as PagingSource<BaseNameEntity>
    // One helper per source; a new source gives a new helper and cancels the old collection below.
    val pagingHelper = remember(source) { BasicPagingHelper(source) }
    // Collection lasts as long as this helper stays in composition.
    LaunchedEffect(pagingHelper) { pagingHelper.collect() }
    // Remembered without keys, so the same map lives across recompositions and is shared by the
    // effect and the body.
    val updatersMap = remember { MutableScatterMap<Int, MutableIntState>() }
    val updater = LocalUiUpdater.current
    // Restarts when the updater or the stub changes, and runs in this composable's scope.
    LaunchedEffect(updater, stub) { StbLazyVerticalGridNoCardEffect(stub, updater, updatersMap)(this) }
    // Restarts for each new selectedSubId. If the item never loads, the coroutine stays suspended
    // until it leaves composition.
    LaunchedEffect(selectedSubId) {
        // Waits for the page that holds the item: the first page may not have loaded yet.
        val startIndex = snapshotFlow { pagingHelper.content.value.indexOfFirst { it?.id == selectedSubId } }.first { it >= 0 }
        // Jumps without animation. For example, a selected item at index 45 becomes the first
        // visible row once its page holds it.
        listState.scrollToItem(startIndex)
    }
    val navBarController = LocalNavBarController.current
    val manager = LocalFocusManager.current
    // The body is rebuilt only when one of these keys changes. A change only in the paddings,
    // spacing, gridCells, isForceEnable, blockDefault, withSideEffect, isDefaultBack,
    // isNeedBlockFocusOnTopPosition or isNeedIgnoreRequestNavBar keeps the body built with the old
    // values.
    val body = remember(pagingHelper, contentData, listState, stub, selectedSubId, navBarController, headerComponentsRequester, isBundleBtnEnable, itemsPerLine, onExternalKeyEvents) {
        StbLazyVerticalGridNoCardBody(
            contentData = contentData,
            pagingHelper = pagingHelper,
            contentPaddingVertical = contentPaddingVertical,
            contentPaddingHorizontal = contentPaddingHorizontal,
            verticalSpaceBetweenCards = verticalSpaceBetweenCards,
            paddingStart = paddingStart,
            paddingEnd = paddingEnd,
            gridCells = gridCells,
            listState = listState,
            loadPageIfNeed = source::loadPageIfNeed,
            stub = stub,
            updatersMap = updatersMap,
            screenStateListener = screenStateListener,
            selectedSubId = selectedSubId,
            isForceEnable = isForceEnable,
            blockDefault = blockDefault,
            withSideEffect = withSideEffect,
            isDefaultBack = isDefaultBack,
            onExternalKeyEvents = onExternalKeyEvents,
            itemsPerLine = itemsPerLine,
            isNeedBlockFocusOnTopPosition = isNeedBlockFocusOnTopPosition,
            isBundleBtnEnable = isBundleBtnEnable,
            navBarController = navBarController,
            headerComponentsRequester = headerComponentsRequester,
            manager = manager,
            isNeedIgnoreRequestNavBar = isNeedIgnoreRequestNavBar,
        )
    }
    // The remembered body is composed here on each recomposition.
    body()
}

/**
 * A stb list screen with a title: [headerName] over the paged grid, shown while the focus is in the
 * grid's first row. [additionalHeaderContent] is drawn under the title.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbBaseVerticalGridNoCard(
    source: PagingSource<*>,
    selectedSubId: Int,
    headerName: String,
    stub: BaseNameEntity,
    listState: LazyGridState,
    contentCard: @Composable (BaseNameEntity, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit,
    cardWidth: Dp,
    totalCardHeight: Dp,
    additionalHeaderContent: (@Composable (Any?, Any?) -> Unit)?,
    screenStateListener: StbBaseListScreenStateListener,
    modifier: Modifier,
    onExternalKeyEvents: (KeyEvent) -> Unit = {},
    itemsPerLine: Int,
    isBundleBtnEnable: Boolean,
    isForceEnable: Boolean,
    bundleItem: BundleItem?,
    verticalSpaceBetweenCards: Dp,
) {
    // The check is remembered once with the first screenStateListener and itemsPerLine. It is
    // called during composition, so the header follows the state it reads.
    val isHeaderShown = remember { StbBaseVerticalGridNoCardHeaderCheck(screenStateListener, itemsPerLine) }
    // The same requester goes to the header content and to the grid, so both refer to one header
    // focus target.
    val headerRequester = remember { FocusRequester() }
    Column(modifier.fillMaxSize()) {
        // While this is false, neither the title nor the additional content is composed, and
        // headerRequester is attached to nothing in the header.
        if (isHeaderShown()) {
            StbTextTitle0_1Bold(text = headerName, color = appColors.textAndIcons.primary, modifier = Modifier.fillMaxWidth())
            additionalHeaderContent?.invoke(bundleItem, headerRequester)
        }
        // verticalSpaceBetweenCards sets every padding here. GridCells.Fixed(itemsPerLine) keeps
        // the grid's columns equal to the itemsPerLine the key handling counts with. Back is left
        // to the screen, and the selected card is focused on first draw unless the position is
        // kept from moving.
        StbLazyVerticalGridNoCard(
            data = source,
            screenStateListener = screenStateListener,
            contentData = contentCard,
            cardWidth = cardWidth,
            contentPaddingVertical = verticalSpaceBetweenCards,
            contentPaddingHorizontal = verticalSpaceBetweenCards,
            stub = stub,
            paddingStart = verticalSpaceBetweenCards,
            paddingEnd = verticalSpaceBetweenCards,
            listState = listState,
            selectedSubId = selectedSubId,
            gridCells = GridCells.Fixed(itemsPerLine),
            onExternalKeyEvents = onExternalKeyEvents,
            itemsPerLine = itemsPerLine,
            isDefaultBack = true,
            isBundleBtnEnable = isBundleBtnEnable,
            headerComponentsRequester = headerRequester,
            isForceEnable = isForceEnable,
            isNeedBlockFocusOnTopPosition = false,
            blockDefault = false,
            withSideEffect = false,
            isNeedIgnoreRequestNavBar = false,
            verticalSpaceBetweenCards = verticalSpaceBetweenCards,
        )
    }
}
