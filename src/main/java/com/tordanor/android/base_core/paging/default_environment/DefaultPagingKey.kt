package com.tordanor.android.base_core.paging.default_environment

import com.tordanor.android.base_core.domain.SourceDataType

/** The storage key of a list: source id, request kind, search text and source type id. */
fun formDefaultPagingKey(
    sourceId: String,
    pagingRequestType: String,
    type: String,
    searchForType: SourceDataType,
): String = "${sourceId}_${pagingRequestType}_${type}_${searchForType.typeId}"
