package com.tordanor.android.base_core.domain.media

/** What a home banner opens. */
enum class BannersType {
    VOD,
    VOD_CATEGORY,
    VOD_SUBCATEGORY,
    TV_CHANNEL,
    TV_SHOW,
    TV_SHOW_CATEGORY,
    TV_SHOW_SUBCATEGORY,
}

/** The banner type with this server name (any case); null for unknown names. */
fun getBannerTypeByName(name: String?): BannersType? =
    BannersType.entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
