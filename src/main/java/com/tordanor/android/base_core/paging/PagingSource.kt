package com.tordanor.android.base_core.paging

import kotlinx.coroutines.flow.Flow

/**
 * A list loaded page by page. dataList holds what is known so far (empty before the first page) (null entries are placeholders
 * for items not loaded yet); linkListFlow emits the list again after every page.
 */
interface PagingSource<T> {
    val dataList: List<T?>
    val additionalKeys: Map<String, String>
    fun loadPageIfNeed(index: Int)
    fun linkListFlow(): Flow<List<T?>>
}
