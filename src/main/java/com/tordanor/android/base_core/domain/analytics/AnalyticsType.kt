/*
 * Maps each analytics event kind to the name string sent for it. The type strings are all
 * distinct, so one name identifies one kind.
 */
package com.tordanor.android.base_core.domain.analytics

/** The analytics event kinds; type is the event name sent to the analytics back ends. */
enum class AnalyticsType(val type: String) {
    Login("login"),
    Logout("logout"),
    ProfileSelected("profile_selected"),
    Search("search"),
    SessionStart("session_start"),
    SessionStop("session_stop"),
    FavoriteAdded("favorite_added"),
    FavoriteRemoved("favorite_removed"),
    PlayPartner("play_partner"),
    MoenPlayerPause("media_pause"),
    MoenHomepageScroll("homepage_scroll"),
    MoenBannerClick("banner_click"),
    MoenShelfClick("shelf_click"),
    MoenAppPartnerActivate("app_partner_activate"),
    MoengageNotificationClick("notification_click"),
    MoengageNotificationView("notification_view"),
    MoengageBundles("bundles"),
    PageView("page_view"),
    PlayerSkip("media_skip"),
    PlayerRewind("media_rewind"),
    PlayerPlay("media_play"),
    /**
     * This is sent as media_stop, not media_pause; media_pause is the name MoenPlayerPause
     * carries.
     */
    PlayerPause("media_stop"),
    /**
     * PLayerEvent reports a player start under the name player_start.
     */
    PLayerEvent("player_start"),
}
