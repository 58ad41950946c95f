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

    /** The card size and orientation of the source's row; medium wide cards unless the server says. */
    open val size: PosterSize
        get() = PosterSize.M
    open val dataType: PosterOrientation
        get() = PosterOrientation.Horizontal

    /** The row's style and the text under its header, as the server sets them. */
    open val style: String?
        get() = null
    open val description: String?
        get() = null

    /** The source's own name (a server row's name), as analytics reports the shelf. */
    open val defaultName: String
        get() = ""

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

    override val size: PosterSize
        get() = customData.size

    override val dataType: PosterOrientation
        get() = customData.dataType

    override val style: String?
        get() = customData.style

    override val description: String?
        get() = customData.description

    override val defaultName: String
        get() = customData.name

    data class CustomDataType(override val customData: CustomData) : CustomSourceType(customData)

    data class CustomBannerType(override val customData: CustomData) : CustomSourceType(customData, true)

    /** A bundle row; bundleItem is set when one bundle of the row is opened. */
    data class CustomBundleType(
        override val customData: CustomData,
        val bundleItem: BundleItem? = null,
    ) : CustomSourceType(customData)
}
