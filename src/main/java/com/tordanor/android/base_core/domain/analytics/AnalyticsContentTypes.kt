package com.tordanor.android.base_core.domain.analytics

import com.tordanor.android.base_core.domain.media.BannersType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType

/** The statistics-server content type of an analytics content type; search and custom types count as VOD. */
fun AnalyticsContentType.getMediaStatisticContentTypeByAnalyticContentType(): MediaStatisticsType = when (this) {
    AnalyticsContentType.Catchup -> MediaStatisticsType.CATCHUP
    AnalyticsContentType.LiveEvents -> MediaStatisticsType.LIVE_EVENT
    AnalyticsContentType.TV -> MediaStatisticsType.TV
    AnalyticsContentType.TvShow -> MediaStatisticsType.TvSHOW
    AnalyticsContentType.MOVIE,
    AnalyticsContentType.GlobalSearch,
    is AnalyticsContentType.CustomAnalyticsContentType -> MediaStatisticsType.VOD
}

/** The analytics content type a banner opens. */
fun BannersType.getAnalyticContentTypeByBannerType(): AnalyticsContentType = when (this) {
    BannersType.TV_CHANNEL -> AnalyticsContentType.TV
    BannersType.TV_SHOW,
    BannersType.TV_SHOW_CATEGORY,
    BannersType.TV_SHOW_SUBCATEGORY -> AnalyticsContentType.TvShow
    BannersType.VOD,
    BannersType.VOD_CATEGORY,
    BannersType.VOD_SUBCATEGORY -> AnalyticsContentType.MOVIE
}
