/*
 * Adapts a caller-supplied suspend function to PagingRequestEngine, so a paging source can fetch
 * pages without knowing how each request is made.
 */
package com.tordanor.android.base_core.paging.default_environment

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.paging.PagingRequestEngine
import com.tordanor.android.base_core.paging.PagingWrapper

/** Requests pages through requestMethodCall(page, perPage, threads, search, source type). */
class DefaultPagingRequestEngine<T>(
    val options: DefaultRequestOptions,
    private val requestMethodCall: suspend (page: Int, perPage: Int, threads: Int, searchForTypeModel: SearchData, type: SourceDataType) -> PagingWrapper<T>?,
    override val additionalKeys: Map<String, String>,
) : PagingRequestEngine<T> {
    /**
     * Page and page size come from the paging source, while threads, search data and source type
     * come from the fixed options. A null result is passed on unchanged.
     */
    override suspend fun request(page: Int, perPage: Int): PagingWrapper<T>? =
        requestMethodCall(page, perPage, options.threads, options.searchForType, options.entity)
}
