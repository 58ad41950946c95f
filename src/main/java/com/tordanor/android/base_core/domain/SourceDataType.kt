package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.global_search.SearchData

/**
 * Where the items of a row or list come from. typeId keys caches and paging; refreshable rows are
 * reloaded instead of served from cache.
 */
abstract class SourceDataType(
    open val typeId: Int,
    open val refreshable: Boolean = false,
) {
    /** What the source's rows hold; null for sources that are not server rows. */
    open val contentType: CustomContentType?
        get() = null

    object DefaultType : SourceDataType(-1)
    object MoviesLastAddedType : SourceDataType(-2)
    object TvBaseCategoryType : SourceDataType(-3)

    /** Search results in a section, or everywhere for a global search. */
    data class SearchType(val searchData: SearchData) : SourceDataType(-4, true)
}

/** What a source is searched for: a search source's query, otherwise no search. */
val SourceDataType.searchForType: SearchData
    get() = (this as? SourceDataType.SearchType)?.searchData ?: SearchData()

/** A source defined by the server through CustomData. */
sealed class CustomSourceType(
    open val customData: CustomData,
    override val refreshable: Boolean = false,
) : SourceDataType(customData.id, refreshable) {

    override val typeId: Int
        get() = customData.id

    override val contentType: CustomContentType
        get() = customData.contentType

    data class CustomDataType(override val customData: CustomData) : CustomSourceType(customData)

    data class CustomBannerType(override val customData: CustomData) : CustomSourceType(customData, true)

    /** A bundle row; bundleItem is set when one bundle of the row is opened. */
    data class CustomBundleType(
        override val customData: CustomData,
        val bundleItem: BundleItem? = null,
    ) : CustomSourceType(customData)
}
