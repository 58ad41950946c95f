package com.tordanor.android.base_core.domain

/** Where a deep link points: one item, a shelf (row) of a section, or a section's main screen. */
sealed class DeepLink {
    data class ContentItem(val id: Int) : DeepLink()
    data class Shelf(val type: SourceDataType) : DeepLink()
    data class Section(val navigationItem: NavigationItems) : DeepLink()
}
