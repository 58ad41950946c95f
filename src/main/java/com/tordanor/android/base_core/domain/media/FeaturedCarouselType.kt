package com.tordanor.android.base_core.domain.media

/** Sections that have a featured carousel. */
enum class FeaturedCarouselType {
    TV_CHANNEL,
    VOD,
    TV_SHOW,
}
