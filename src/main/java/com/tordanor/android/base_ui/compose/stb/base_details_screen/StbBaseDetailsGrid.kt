package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.paging.PagingSource

/**
 * A details pager of stb (live events, partner products): one whole-screen page per item of
 * [source], drawn by [drawPanel]; items not loaded yet are drawn as [initialSelectedItem]. Left and
 * Right move the [fakeFocusEngine]'s selection and the pager follows it; focus stays on the page's
 * buttons. Other keys go to [onExternalKeyEvents].
 */
@Composable
fun <T> StbBaseDetailsGrid(
    pagerState: PagerState,
    autoFocusRequester: FocusRequester,
    initialSelectedItem: T,
    source: PagingSource<T>,
    fakeFocusEngine: StbFakeFocusEngine,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
    drawPanel: @Composable (T, Int) -> Unit,
) {
    HorizontalPager(
        state = pagerState,
        userScrollEnabled = false,
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(autoFocusRequester)
            .onKeyEvent { event ->
                when (event.key) {
                    Key.DirectionLeft -> {
                        if (event.type == KeyEventType.KeyDown) fakeFocusEngine.moveLeft()
                        true
                    }
                    Key.DirectionRight -> {
                        if (event.type == KeyEventType.KeyDown) fakeFocusEngine.moveRight()
                        true
                    }
                    else -> onExternalKeyEvents(event)
                }
            }
            .focusable(),
    ) { page ->
        LaunchedEffect(page) { source.loadPageIfNeed(page) }
        drawPanel(source.dataList.getOrNull(page) ?: initialSelectedItem, page)
    }
    LaunchedEffect(fakeFocusEngine.selectedItem.intValue) {
        val page = fakeFocusEngine.selectedItem.intValue
        if (page in 0 until pagerState.pageCount && page != pagerState.currentPage) pagerState.animateScrollToPage(page)
    }
    LaunchedEffect(Unit) { runCatching { autoFocusRequester.requestFocus() } }
}
