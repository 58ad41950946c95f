package com.tordanor.android.base_core.domain.media

import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType

/** The content kinds the statistics server counts playback for. */
enum class MediaStatisticsType {
    TV,
    CATCHUP,
    LIVE_EVENT,
    VOD,
    TvSHOW,
}

/** The analytics content type of played content. */
fun MediaStatisticsType.getContentTypeByStatisticType(): AnalyticsContentType = when (this) {
    MediaStatisticsType.TV -> AnalyticsContentType.TV
    MediaStatisticsType.CATCHUP -> AnalyticsContentType.Catchup
    MediaStatisticsType.LIVE_EVENT -> AnalyticsContentType.LiveEvents
    MediaStatisticsType.VOD -> AnalyticsContentType.MOVIE
    MediaStatisticsType.TvSHOW -> AnalyticsContentType.TvShow
}
