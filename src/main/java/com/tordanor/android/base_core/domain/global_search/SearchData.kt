package com.tordanor.android.base_core.domain.global_search

/**
 * What a row is searched for: free text, and whether the search is the global one (across all
 * content) rather than inside one section.
 */
data class SearchData(
    val searchString: String? = null,
    val isGlobalSearch: Boolean = false,
)
