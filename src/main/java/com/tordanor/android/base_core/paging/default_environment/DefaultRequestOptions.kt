package com.tordanor.android.base_core.paging.default_environment

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.paging.PagingRequestType

/** What a page request is about: the source, its search, and the storage key of its list. */
data class DefaultRequestOptions(
    val threads: Int,
    val sourceId: Int,
    val searchForType: SearchData,
    val entity: SourceDataType,
    val requestForPagingID: PagingRequestType,
    val key: String,
)
