/*
 * Asks the source to load data for the last visible pager page, but only while scrolling is idle
 * and a page is laid out.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

import com.tordanor.android.base_core.paging.PagingSource

internal fun loadVisiblePageWhenIdle(
    listState: PagerState,
    source: PagingSource<*>,
    isScrollingActive: State<Boolean>,
) {
    if (!isScrollingActive.value && listState.layoutInfo.visiblePagesInfo.isNotEmpty()) {
        // With pages 3 to 5 visible, index 5 is passed, so loading tracks the trailing edge.
        val index = listState.layoutInfo.visiblePagesInfo.last().index
        source.loadPageIfNeed(index)
    }
}
