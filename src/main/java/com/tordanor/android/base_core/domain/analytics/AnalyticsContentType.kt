/*
 * A sealed set of content kinds, each carrying three labels: a generic type, an AppsFlyer label
 * and a MoEngage label. The fixed objects cover the known kinds, and GlobalSearch sets all three
 * labels to empty strings.
 */
package com.tordanor.android.base_core.domain.analytics

sealed class AnalyticsContentType(open val type: String, open val appsFlyerType: String, open val moengageType: String) {
    object Catchup : AnalyticsContentType("catchup", "catchup", "Catchup")
    object LiveEvents : AnalyticsContentType("event", "live event", "Event")
    object MOVIE : AnalyticsContentType("vod", "movie", "Movie")
    object TvShow : AnalyticsContentType("tvShow", "tv show", "TV Show")
    object TV : AnalyticsContentType("tv", "tv channel", "Channel")
    object GlobalSearch : AnalyticsContentType("", "", "")
    /**
     * Only the MoEngage label is required here; the other two labels default to empty strings.
     */
    data class CustomAnalyticsContentType(
        override val appsFlyerType: String = "",
        override val moengageType: String,
        override val type: String = "",
    ) : AnalyticsContentType(type, appsFlyerType, moengageType)
}
