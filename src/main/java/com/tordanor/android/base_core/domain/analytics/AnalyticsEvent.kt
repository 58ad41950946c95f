/*
 * Defines the closed set of analytics events the app can record. Each subclass passes a fixed
 * AnalyticsType to the base constructor, so the kind of event travels with its payload. Events
 * with no data are singleton objects, and the rest are data classes with value equality and copy.
 * Player events reuse a BaseMediaAnalyticData payload alongside string timestamps and language
 * fields, and because the class is sealed, a when over AnalyticsEvent can be exhaustive without an
 * else branch.
 */
package com.tordanor.android.base_core.domain.analytics

import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.bundles.BundleItem

/**
 * The type is declared open, but no subclass here overrides it; each one only supplies a constant
 * through the constructor, so type is fixed per subclass and never varies between instances.
 */
sealed class AnalyticsEvent(open val type: AnalyticsType) {
    /**
     * Profiles are nullable, so a login can be reported with no profile list at all, which is
     * distinct from an empty list.
     */
    data class Login(val profiles: List<Profile>?) : AnalyticsEvent(AnalyticsType.Login)
    object Logout : AnalyticsEvent(AnalyticsType.Logout)
    object ProfileSelected : AnalyticsEvent(AnalyticsType.ProfileSelected)
    data class Search(
        val contentType: AnalyticsContentType,
        val q: String
    ) : AnalyticsEvent(AnalyticsType.Search)

    object SessionStart : AnalyticsEvent(AnalyticsType.SessionStart)
    object SessionStop : AnalyticsEvent(AnalyticsType.SessionStop)
    /**
     * contentUrl defaults to an empty string, so callers may omit it. mediaDuration is nullable
     * but has no default, so it must be passed, possibly as null. FavoriteRemoved has the same
     * fields except mediaDuration.
     */
    data class FavoriteAdded(
        val contentId: String,
        val contentType: AnalyticsContentType,
        val contentUrl: String = "",
        val contentName: String,
        val contentCategory: String,
        val mediaDuration: String?
    ) : AnalyticsEvent(AnalyticsType.FavoriteAdded)

    data class FavoriteRemoved(
        val contentId: String,
        val contentType: AnalyticsContentType,
        val contentUrl: String = "",
        val contentName: String,
        val contentCategory: String
    ) : AnalyticsEvent(AnalyticsType.FavoriteRemoved)

    data class PlayPartner(
        val contentType: AnalyticsContentType,
        val contentName: String,
        val partner: String
    ) : AnalyticsEvent(AnalyticsType.PlayPartner)

    data class MoenPauseEvent(
        val baseMediaAnalyticData: BaseMediaAnalyticData
    ) : AnalyticsEvent(AnalyticsType.MoenPlayerPause)

    data class MoenHomepageScroll(
        val scrollDepth: String
    ) : AnalyticsEvent(AnalyticsType.MoenHomepageScroll)

    data class MoenBannerClick(
        val bannerPositionClick: Int,
        val resourceType: String?,
        val contentType: String?,
        val redirect: String?
    ) : AnalyticsEvent(AnalyticsType.MoenBannerClick)

    data class MoenShelfClick(
        val shelfName: String?,
        val positionClick: String?,
        val title: String?
    ) : AnalyticsEvent(AnalyticsType.MoenShelfClick)

    data class MoenAppPartnerActivate(
        val partnerName: String
    ) : AnalyticsEvent(AnalyticsType.MoenAppPartnerActivate)

    /**
     * click defaults to the string "1", so a caller that passes only campaingName and title
     * records a click value of "1".
     */
    data class MoengageNotificationClick(
        val click: String = "1",
        val campaingName: String,
        val title: String
    ) : AnalyticsEvent(AnalyticsType.MoengageNotificationClick)

    object MoengageNotificationView : AnalyticsEvent(AnalyticsType.MoengageNotificationView)

    data class BundlesEvent(
        val bundles: Map<CustomContentType, List<BundleItem>>
    ) : AnalyticsEvent(AnalyticsType.MoengageBundles)

    /**
     * Every field except pageType has a default of zero or an empty string, so a call names only
     * what fits the screen; for example, PageView(pageType, keyword = "x", no_return_item = 3)
     * leaves title and the rest empty.
     */
    data class PageView(
        val pageType: AnalyticsScreenType,
        val no_shelf_display: Int = 0,
        val keyword: String = "",
        val no_return_item: Int = 0,
        val content_type: String = "",
        val title: String = "",
        val program_name: String = "",
        val category: String = "",
        val start_date: String = "",
        val season: String = "",
        val episode: String = "",
        val star: String = "",
        val director: String = ""
    ) : AnalyticsEvent(AnalyticsType.PageView)

    /**
     * Skip, Rewind and Play events carry identical fields and differ only in the AnalyticsType
     * they pass.
     */
    data class SkipEvent(
        val baseMediaAnalyticData: BaseMediaAnalyticData,
        val contentLangAudio: String = "",
        val contentLangSub: String,
        val startTimestamp: String,
        val endTimestamp: String,
        val addOnName: String
    ) : AnalyticsEvent(AnalyticsType.PlayerSkip)

    data class RewindEvent(
        val baseMediaAnalyticData: BaseMediaAnalyticData,
        val contentLangAudio: String = "",
        val contentLangSub: String,
        val startTimestamp: String,
        val endTimestamp: String,
        val addOnName: String
    ) : AnalyticsEvent(AnalyticsType.PlayerRewind)

    data class PlayEvent(
        val baseMediaAnalyticData: BaseMediaAnalyticData,
        val contentLangAudio: String = "",
        val contentLangSub: String,
        val startTimestamp: String,
        val endTimestamp: String,
        val addOnName: String
    ) : AnalyticsEvent(AnalyticsType.PlayerPlay)

    /**
     * A stop is reported under AnalyticsType.PlayerPause and adds isRealStop, the watched duration
     * as a Long, and isInfoChanged to the shared player fields.
     */
    data class StopEvent(
        val baseMediaAnalyticData: BaseMediaAnalyticData,
        val contentLangAudio: String = "",
        val contentLangSub: String,
        val startTimestamp: String,
        val endTimestamp: String,
        val addOnName: String,
        val isRealStop: Boolean,
        val durationWatch: Long,
        val isInfoChanged: Boolean
    ) : AnalyticsEvent(AnalyticsType.PlayerPause)

    /**
     * contentErrorCode defaults to empty, so a start reported with contentIsSuccessShow set to
     * true can omit it.
     */
    data class PlayerStart(
        val baseMediaAnalyticData: BaseMediaAnalyticData,
        val contentIsSuccessShow: Boolean,
        val contentErrorCode: String = ""
    ) : AnalyticsEvent(AnalyticsType.PLayerEvent)
}
