package com.tordanor.android.base_core.domain

/** Where a deep link points: one item, or a shelf (row) of a section. */
sealed class DeepLink {
    data class ContentItem(val id: Int) : DeepLink()
    data class Shelf(val type: SourceDataType) : DeepLink()
}
