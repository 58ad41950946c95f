package com.tordanor.android.base_core.paging.default_environment

/**
 * pageSize items per request. With placeholders the list is as long as the server says the whole
 * list is, unloaded places null. A page is fetched when an index within prefetchDistance of the
 * loaded end is read.
 */
data class DefaultPagingOptions(
    val pageSize: Int = DEFAULT_PAGE_SIZE,
    val enablePlaceholders: Boolean = false,
    val prefetchDistance: Int = pageSize / 2,
) {
    companion object {
        const val DEFAULT_PAGE_SIZE = 30
    }
}
