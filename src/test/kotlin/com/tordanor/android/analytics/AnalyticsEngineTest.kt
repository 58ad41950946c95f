/*
 * Sends player, search, page and banner events to the analytics engine and checks what reaches the
 * statistics backend at BackendStandIn.baseUrl and the MoEngage and AppsFlyer SDK objects. Each
 * test signs in and builds a fresh engine, then polls with awaitValue. Rows are matched by id or
 * event name, and SDK events by name, title or arrival after the test began, so records left by
 * other tests are ignored.
 */
package com.tordanor.android.analytics

import com.appsflyer.AppsFlyerLib
import com.moengage.core.internal.SdkInstanceManager
import com.tordanor.android.analytics.AnalyticsTestSupport.awaitValue
import com.tordanor.android.analytics.AnalyticsTestSupport.storedRows
import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.analytics.BaseMediaAnalyticData
import com.tordanor.android.repository.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Events handed to the engine reach the statistics stand-in, MoEngage and AppsFlyer. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsEngineTest {
    private lateinit var engine: AnalyticsEngineImpl
    /**
     * Read on each use; the !! throws if the MoEngage SDK has no default instance.
     */
    private val moEngage get() = SdkInstanceManager.defaultInstance!!.core

    private fun media(id: String, url: String = "http://127.0.0.1/vod/$id.mpd") = BaseMediaAnalyticData(
        contentId = id, contentType = AnalyticsContentType.MOVIE, contentTitle = "Night Train", contentOpenFrom = "Movies",
        programName = "", season = "", episode = "", star = "", director = "", contentUrl = url,
        startPosition = 0, stopPosition = 0, fullLength = 5_400_000, streamingQuality = 1080,
    )

    @Before
    fun setUp() {
        // Signing in installs the app config with the account, profile and device values (SN-1,
        // Box 4, 3.12) that the rows below are checked for.
        AnalyticsTestSupport.signIn()
        engine = AnalyticsEngineImpl(RuntimeEnvironment.getApplication(), StatisticsApi(BackendStandIn.baseUrl))
    }

    @Test
    fun playAndStopGiveStatisticsRowsAndSdkCalls() {
        val data = media("5501")
        engine.onEvent(AnalyticsEvent.PlayerStart(data, contentIsSuccessShow = true))
        engine.onEvent(AnalyticsEvent.PlayEvent(data, "en", "", "", "", ""))
        engine.onEvent(
            AnalyticsEvent.StopEvent(data.copy(stopPosition = 2_700_000), "en", "", "", "", "", isRealStop = true, durationWatch = 2_700_000, isInfoChanged = false),
        )

        // Matching the quoted id keeps other tests' rows out. The wait ends only when exactly
        // three such rows exist, and their oldest-first order puts start, play and stop at indices
        // 0, 1 and 2.
        val rows = awaitValue("three rows for 5501") { storedRows().filter { "'5501'" in it }.takeIf { it.size == 3 } }
        assertTrue(rows.all { it.startsWith("INSERT INTO stat.info_v1_7 Values(") && "'1001','p1','SN-1','Box 4','3.12'" in it })
        assertTrue(rows[0], rows[0].endsWith(",'player_start','5501','vod','http://127.0.0.1/vod/5501.mpd','','','0','5400000','true','')"))
        // One play record: the content id and its start position.
        assertTrue(rows[1], rows[1].endsWith(",'media_play','5501','vod','http://127.0.0.1/vod/5501.mpd','en','','0','5400000','','')"))
        // Stop position and watched duration are both 2,700,000 ms and fill the last two fields.
        assertTrue(rows[2], rows[2].endsWith(",'media_stop','5501','vod','http://127.0.0.1/vod/5501.mpd','en','','0','5400000','2700000','2700000')"))

        // user_profile_id joins account 1001 and profile p1 with an underscore.
        val start = moEngage.trackedEvents.last { it.name == "media_start" && it.attributes["title"] == "Night Train" }
        assertEquals("Night Train", start.attributes["title"])
        assertEquals("1001_p1", start.attributes["user_profile_id"])
        val stop = awaitValue("media_stop") { moEngage.trackedEvents.lastOrNull { it.name == "media_stop" && it.attributes["title"] == "Night Train" } }
        // 2,700,000 of 5,400,000 ms is half the content, so the threshold is 50; 2,700,000 ms is
        // 45 minutes, hence the stop point 00:45:00.
        assertEquals(50, stop.attributes["watch_threshold"])
        assertEquals("00:45:00", stop.attributes["stop_point"])
        val play = awaitValue("AppsFlyer media_play") { AppsFlyerLib.getInstance().loggedEvents.lastOrNull { it.eventName == "media_play" && it.eventValues["af_content_id"] == "5501" } }
        assertEquals("5501", play.eventValues["af_content_id"])
        assertEquals(45L, play.eventValues["media_duration"])
        assertEquals("1001", play.customerUserId)
    }

    @Test
    fun quoteInSearchTextIsEscapedInTheRow() {
        engine.onEvent(AnalyticsEvent.Search(AnalyticsContentType.MOVIE, "O'Brien"))
        val row = awaitValue("search row") { storedRows().lastOrNull { "'search'" in it } }
        // The apostrophe is doubled, as in SQL string literals: O'Brien is stored as O''Brien.
        assertTrue(row, row.endsWith(",'search','O''Brien','vod','','','','','','','')"))
    }

    @Test
    fun pageViewAndBannerClickGoToMoEngage() {
        // drop(earlier) skips the events tracked before this test, so only this test's homepage
        // and banner events count.
        val earlier = moEngage.trackedEvents.size
        engine.onEvent(AnalyticsEvent.PageView(AnalyticsScreenType.HOMEPAGE, no_shelf_display = 6))
        engine.onEvent(AnalyticsEvent.MoenBannerClick(2, "vod", "Movie", "internal"))
        val page = awaitValue("homepage") { moEngage.trackedEvents.drop(earlier).lastOrNull { it.name == "homepage" } }
        // The shelf count arrives as the string "6", while the banner position below stays the Int
        // 2, and resource type "vod" comes back capitalized as "Vod".
        assertEquals("6", page.attributes["no_shelf_display"])
        assertEquals("1001_p1", page.attributes["user_profile_id"])
        val banner = awaitValue("banner_click") { moEngage.trackedEvents.drop(earlier).lastOrNull { it.name == "banner_click" } }
        assertEquals(2, banner.attributes["banner_position_click"])
        assertEquals("Vod", banner.attributes["resource_type"])
        assertEquals("Movie", banner.attributes["content_type"])
        assertEquals("internal", banner.attributes["redirect"])
    }
}
