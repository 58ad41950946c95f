package com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The stb channel list's page indicator: itemsCount channels in pages of pageSize. currentPage
 * follows the list's scrolling; a page picked on the indicator goes out on requestedPage for the
 * list to scroll to.
 */
class PageIndicatorController(itemsCount: Int, private val pageSize: Int, pageIndex: Int) {
    val pagesCount: Int = if (itemsCount <= 0 || pageSize <= 0) 0 else (itemsCount + pageSize - 1) / pageSize

    private val _currentPage = mutableIntStateOf(clamp(pageIndex))
    val currentPage: State<Int> = _currentPage

    private val _requestedPage = MutableSharedFlow<Int>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val requestedPage: SharedFlow<Int> = _requestedPage

    /** The list scrolled: its first visible item decides the page shown. */
    fun onListScrolled(firstVisibleIndex: Int) {
        if (pageSize > 0) _currentPage.intValue = clamp(firstVisibleIndex / pageSize)
    }

    /** Picks a page on the indicator; false when there is no such page. */
    fun moveTo(page: Int): Boolean {
        if (page < 0 || page >= pagesCount || page == _currentPage.intValue) return false
        _currentPage.intValue = page
        _requestedPage.tryEmit(page)
        return true
    }

    fun next(): Boolean = moveTo(_currentPage.intValue + 1)

    fun previous(): Boolean = moveTo(_currentPage.intValue - 1)

    /** The index of the first item of a page, where the list scrolls for it. */
    fun firstIndexOf(page: Int): Int = page * pageSize

    private fun clamp(page: Int): Int = if (pagesCount == 0) 0 else page.coerceIn(0, pagesCount - 1)
}

/** A page indicator kept while the list's size and page size stay the same. */
@Composable
fun rememberPageIndicatorController(itemsCount: Int, pageSize: Int, pageIndex: Int): PageIndicatorController =
    remember(itemsCount, pageSize) { PageIndicatorController(itemsCount, pageSize, pageIndex) }
