package com.tordanor.android.base_core.domain.analytics

/** The screens a page-view event can name; type is the page name sent. */
enum class AnalyticsScreenType(val type: String) {
    HOMEPAGE("homepage"),
    SEARCH("search"),
    CHANNELVIEW("channel_view"),
    CATCHUPVIEW("catchup_view"),
    MOVIEVIEW("movie_view"),
    TVSHOWVIEW("tvshow_view"),
    EVENTVIEW("event_view"),
}
