/*
 * Turns a suspend page request into a PagingSourceImpl, mapping each DataResult to a success or
 * error wrapper. The total and the last-page flag come from the server when it sends them and are
 * inferred from the page size otherwise. Page 0 is requested before the source is returned.
 */
package com.tordanor.android.vod_core

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.paging.ErrorPagingWrapper
import com.tordanor.android.base_core.paging.PagingRequestEngine
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.PagingWrapper
import com.tordanor.android.base_core.paging.SuccessPagingWrapper
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions

/**
 * A paging source over one repository list. A failed page is reported through onError and
 * requested again on the next read; keys are handed to the screens (tvShowId, SeasonId, ...).
 */
fun <T> vodPagingSource(
    clazz: Class<T>,
    keys: Map<String, String> = emptyMap(),
    onError: (DataResult<Any?>) -> Unit,
    request: suspend (page: Int, perPage: Int) -> DataResult<Content<T>>,
): PagingSourceImpl<T> {
    val engine = object : PagingRequestEngine<T> {
        override val additionalKeys: Map<String, String> = keys

        override suspend fun request(page: Int, perPage: Int): PagingWrapper<T>? {
            val result = request(page, perPage)
            val data = result.data
            // Null data counts as a failure even when the status is SUCCESS.
            if (result.requestStatus != RequestStatus.SUCCESS || data == null) {
                onError(result)
                return ErrorPagingWrapper(page)
            }
            val content = data.content ?: emptyList()
            val knownTotal = data.totalElements ?: data.fullDataSize
            // With no total, for example page 2 of 20 returning 5 items, the total is 2 * 20 + 5 =
            // 45, and the page is last because 5 < 20. With a known total of 60, (2 + 1) * 20 >=
            // 60 marks it last.
            val total = knownTotal ?: (page * perPage + content.size)
            return SuccessPagingWrapper(
                first = page == 0,
                last = data.last || data.isLastPage ||
                    (if (knownTotal != null) (page + 1) * perPage >= total else content.size < perPage),
                content = content,
                number = page,
                totalElements = total,
            )
        }
    }
    // The page size is three times MAX_ITEMS_IN_HOME_PAGE_ROW.
    val source = PagingSourceImpl(engine, DefaultPagingOptions(pageSize = ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW * 3), clazz)
    // Requesting page 0 here means the first screen does not have to trigger the first load.
    source.loadPageIfNeed(0)
    return source
}
