package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold

/**
 * A stb list screen's paged grid: [itemsPerLine] cards of [cardWidth] a row. Items not loaded yet
 * are drawn as [stub], and drawing an item asks [data] for its page. The focused position goes to
 * [screenStateListener]; the item with [selectedSubId] takes focus first. Keys pass on to
 * [onExternalKeyEvents]. The other flags tune the focus behaviour of screens that pass them; this
 * grid keeps focus inside itself for all of them.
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
    @Suppress("UNCHECKED_CAST")
    val items = (data as PagingSource<Any>).linkListFlow().collectAsState(initial = data.dataList).value
    val startIndex = remember(selectedSubId) {
        items.indexOfFirst { (it as? BaseNameEntity)?.id == selectedSubId }
    }
    val startRequester = remember { FocusRequester() }
    LazyVerticalGrid(
        columns = gridCells,
        state = listState,
        modifier = Modifier
            .fillMaxSize()
            .padding(start = paddingStart, end = paddingEnd)
            .onPreviewKeyEvent { onExternalKeyEvents(it); false },
        contentPadding = PaddingValues(horizontal = contentPaddingHorizontal, vertical = contentPaddingVertical),
        verticalArrangement = Arrangement.spacedBy(verticalSpaceBetweenCards),
    ) {
        items(items.size) { index ->
            LaunchedEffect(index) { data.loadPageIfNeed(index) }
            val item = items[index] as? BaseNameEntity ?: stub
            val source = remember { MutableInteractionSource() }
            val requester = if (index == startIndex) startRequester else remember { FocusRequester() }
            val modifier = Modifier
                .width(cardWidth)
                .focusRequester(requester)
                .onFocusChanged { if (it.isFocused) screenStateListener.listGridPosition.intValue = index }
            contentData(item, modifier, source, requester, {}, index)
        }
    }
    LaunchedEffect(startIndex) {
        if (startIndex >= 0) {
            listState.scrollToItem(startIndex)
            runCatching { startRequester.requestFocus() }
        }
    }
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
    val isHeaderShown = remember { StbBaseVerticalGridNoCardHeaderCheck(screenStateListener, itemsPerLine) }
    val headerRequester = remember { FocusRequester() }
    Column(modifier.fillMaxSize()) {
        if (isHeaderShown()) {
            StbTextTitle0_1Bold(text = headerName, color = appColors.textAndIcons.primary, modifier = Modifier.fillMaxWidth())
            additionalHeaderContent?.invoke(bundleItem, headerRequester)
        }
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
