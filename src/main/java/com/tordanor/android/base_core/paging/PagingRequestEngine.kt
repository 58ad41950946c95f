package com.tordanor.android.base_core.paging

/** Loads one page of a paging source. */
interface PagingRequestEngine<T> {
    val additionalKeys: Map<String, String>
    suspend fun request(page: Int, perPage: Int): PagingWrapper<T>?
}
