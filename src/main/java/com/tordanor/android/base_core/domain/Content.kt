package com.tordanor.android.base_core.domain

/**
 * One page of items. Server pages fill number/size/first/last/totalPages/totalElements;
 * pages cut from a cached list fill page/count/isLastPage/isCutData/fullDataSize and pass the
 * items as sourceValue.
 */
data class Content<T>(
    val page: Int? = null,
    val count: Int? = null,
    val isLastPage: Boolean = false,
    val isCutData: Boolean = false,
    val sourceValue: List<T>? = null,
    val fullDataSize: Int? = null,
    val number: Int? = null,
    val size: Int? = null,
    val first: Boolean = false,
    val last: Boolean = isLastPage,
    val totalPages: Int? = null,
    val totalElements: Int? = null,
    val contentSize: Int? = null,
    val content: List<T>? = sourceValue,
)

/** An empty last page. */
val emptyContent: Content<Any> = Content(page = 0, count = 0, isLastPage = true, first = true, content = emptyList())
