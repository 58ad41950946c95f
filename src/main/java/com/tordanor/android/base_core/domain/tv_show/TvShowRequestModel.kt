package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.domain.request_model.BaseRequestModel

/** A page of TV shows, optionally of one category or matching a search text. */
class TvShowRequestModel(
    page: Int,
    count: Int,
    val categoryId: Int? = null,
    val searchText: String? = null,
) : BaseRequestModel(page, count)
