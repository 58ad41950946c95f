/*
 * Takes the repositories from the application's own dependency graph under Robolectric and runs
 * them against the backend whose URL the class setup writes into the backend.url system property.
 * Most tests sign in through loggedIn(), which uses the graph's api. Tests then repoint that api,
 * log it out or sign in other accounts on it, and expect the repositories to follow. Several tests
 * act out a log out in the same way: they empty AppConfigProvider.config.authData, send
 * BrainEvent.ClearEvent and sign in again before the check.
 */
package com.tordanor.android.repository

import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.di.`DaggerApplicationComponentImpl$ApplicationComponentImplImpl`
import com.tordanor.android.repository.catchup.CatchupRepositoryImpl
import com.tordanor.android.repository.epg.EpgRepositoryImpl
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.global_search.GlobalSearchRepositoryImpl
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.main_frame.MainFrameRepository
import com.tordanor.android.base_core.domain.main_frame.MainFrameUseCase
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.AuthData
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.repository.localization.LocalizationRepositoryImpl
import com.tordanor.android.mainscreen_core.MainScreenRepository
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.vod_core.VodRepository
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The repositories as the application's object graph builds them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RepositoryGraphTest {
    /**
     * Runs once before any test in the class, so the graph is built with this URL.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // This sandbox's stand-in: a test class in another sandbox may have pointed the setting at its own.
            System.setProperty("backend.url", BackendStandIn.baseUrl)
        }
    }

    /**
     * The graph is looked up again on each access and cast to the concrete component, whose
     * provider fields the tests read directly.
     */
    private val graph get() = (RuntimeEnvironment.getApplication() as ApplicationTordanor).appComponent as `DaggerApplicationComponentImpl$ApplicationComponentImplImpl`

    /**
     * Signs the graph's api in as demo and returns that api, so a test can later repoint it or log
     * it out.
     */
    private fun loggedIn(): ApiGetImpl = (graph.provideApiProvider.get() as ApiGetImpl).also {
        runBlocking { it.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null) }
    }

    @Test
    fun preferencesRoundTripSubtitleSettings() {
        val prefs = graph.provideSharedPreferencesProvider.get() as TordanorSharedPreferences
        prefs.setCustomSubsColor(CustomSubsColor.Yellow.color)
        prefs.setCustomSubsTextSize(CustomSubsSize.Large.fontSize)
        prefs.setCustomSubsBackground(CustomSubsBackground.Light.color)
        // Subtitles are hidden here, so the read-back below checks a false visibility, not a
        // default.
        prefs.setSubtitlesVisibility(false)
        // A second store over the same application reads what the first wrote.
        val settings = TordanorSharedPreferences(RuntimeEnvironment.getApplication()).getCustomSubsSettings()
        assertEquals(CustomSubsColor.Yellow, settings.textColor)
        assertEquals(CustomSubsSize.Large, settings.textSize)
        assertEquals(CustomSubsBackground.Light, settings.backgroundColor)
        assertEquals(false, settings.isVisible)
    }

    @Test
    fun epgRepositoryGivesTheProgrammesOfATimeWindow() = runBlocking {
        loggedIn()
        val epg = graph.provideEpgRepositoryProvider.get() as EpgRepositoryImpl
        val from = Instant.parse("2026-03-01T10:00:00Z").toEpochMilli()
        val to = Instant.parse("2026-03-01T13:00:00Z").toEpochMilli()
        // Only the programmes of channels 102 and 103 that overlap 10:00 to 13:00 come back,
        // grouped by channel id.
        val guide = epg.getEpgProgrammes(listOf(102, 103), from, to).data!!
        assertEquals(listOf("Markets Overnight", "Markets Today"), guide[102]!!.map { it.title })
        assertEquals(listOf("Match Day"), guide[103]!!.map { it.title })
        // The default window reaches back the stored catch-up days (7 when none is stored) and ends after tomorrow.
        val window = epg.getGuideWindow(from)
        assertEquals(Instant.parse("2026-02-22T00:00:00Z").toEpochMilli(), window.first)
        // From 2026-03-01, seven days back gives the 22 February midnight. window.last + 1 is the
        // midnight of 3 March, so last is the final millisecond of 2 March.
        assertEquals(Instant.parse("2026-03-03T00:00:00Z").toEpochMilli(), window.last + 1)
    }

    @Test
    fun catchupRepositoryListsTheChannelsAndKeepsThemWhenTheServerFails() = runBlocking {
        val api = loggedIn()
        val catchup = graph.provideCatchupRepositoryProvider.get() as CatchupRepositoryImpl
        // Sport One (103) is paid and not bought: so are its recordings.
        assertEquals(listOf(Triple(101, 3, true), Triple(103, 7, false), Triple(104, 2, true), Triple(105, 1, true)), catchup.getAvailableCatchups().data!!.map { Triple(it.channelId, it.days, it.free) })
        val programmes = catchup.getProgrammes(101, 5).data!!
        // Only programmes that have already ended are listed.
        assertTrue(programmes.isNotEmpty() && programmes.all { it.endSec * 1000 <= System.currentTimeMillis() })
        // The newest programme comes first.
        assertEquals(programmes.map { it.startSec }.sortedDescending(), programmes.map { it.startSec })

        // Server gone: the stored list answers.
        api.reCreateApiMechanism("http://127.0.0.1:9/")
        assertEquals(listOf(101, 103, 104, 105), catchup.getAvailableCatchups().data!!.map { it.channelId })
        // Programmes are not kept, so asking for them without the server fails.
        assertTrue(catchup.getProgrammes(101, 5).requestStatus is RequestStatus.ERROR)
    }

    @Test
    fun mainScreenRowsComeInTheServerOrderWithTheirItems() = runBlocking {
        loggedIn()
        val home = graph.provideMainScreenRepositoryProvider.get() as MainScreenRepository
        val rows = home.getMainScreenRows().data!!
        // Rows keep the server's order of type ids instead of being sorted.
        assertEquals(listOf(7, 3, 4, 6, 8, 5), rows.map { it.typeId })
        assertTrue(rows.first() is CustomSourceType.CustomBannerType)
        // Row index 2 has type id 4. loadPageIfNeed(0) starts the first page, and the flow below
        // waits up to ten seconds for its first non-empty list.
        val movies = home.getRowSource(rows[2]).apply { loadPageIfNeed(0) }
        val items = withTimeout(10_000) { movies.linkListFlow().first { it.isNotEmpty() } }
        assertEquals(listOf("Quiet River", "Laughing Stock", "Premiere Night"), items.take(3).map { it!!.name })
    }

    @Test
    fun theHomePartnersRowShowsAPurchaseMadeSinceItsLastLoad() = runBlocking {
        (graph.provideApiProvider.get() as ApiGetImpl).login("second", "second5678", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        val home = graph.provideMainScreenRepositoryProvider.get() as MainScreenRepository
        val row = home.getMainScreenRows().data!!.single { it.typeId == 5 }
        // Each call takes a new row source and loads page 0 again, then checks whether product 605
        // shows as PURCHASED.
        suspend fun yogaBought() = withTimeout(10_000) { home.getRowSource(row).apply { loadPageIfNeed(0) }.linkListFlow().first { it.isNotEmpty() } }
            .single { it!!.id == 605 }.let { (it as PartnerProductItem).purchaseInfo?.contentPurchaseType == PurchaseType.PURCHASED }
        assertFalse(yogaBought())
        BackendStandIn.purchase("second", "partner", 605)
        // The same row loaded again after the purchase shows it, so the earlier load is not what
        // answers.
        assertTrue(yogaBought())
    }

    @Test
    fun theContentUpdateAfterALogOutFindsTheNextSubscribersMovies() = runBlocking {
        val api = graph.provideApiProvider.get() as ApiGetImpl
        api.login("newcomer", "newcomer123", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        // Movie 202 becomes a favourite of the newcomer account only.
        api.addRemoveFavoritesWatchedStateMovie(202, true, null)
        val vod = graph.provideVodRepositoryProvider.get() as VodRepository
        suspend fun favourites() = vod.getMovies(SourceDataType.DefaultType, BaseRequestModel(0, 50)).data!!.content!!.filter { it.isFavorite }.map { it.id }
        assertTrue(202 in favourites())
        val frame = graph.mainFrameUseCaseProvider.get() as MainFrameUseCase
        val brain = graph.masterBrainProvider.get() as MasterBrain
        AppConfigProvider.config.authData = AuthData()
        // authData is emptied and ClearEvent is sent before demo signs in, the same log out the
        // channel test uses.
        brain.sendEvent(BrainEvent.ClearEvent)
        loggedIn()
        var seen: List<Int>? = null
        // The use case reads the favourites at the moment ContentUpdatedEvent arrives, so the
        // check sees the content as it stood after the update.
        brain.registerUseCase(object : BaseUseCase {
            override fun onAction(action: Action) = Unit
            override suspend fun onBrainEvent(event: Event) { if (event is BrainEvent.ContentUpdatedEvent) seen = favourites() }
        })
        frame.runMaintenance()
        // If no ContentUpdatedEvent reached the use case, seen is still null and the !! fails the
        // test. The message prints what was seen.
        assertFalse("$seen", 202 in seen!!)
    }

    @Test
    fun serverStringsAreStoredAndAnswerWhileTheServerFails() = runBlocking {
        val api = loggedIn()
        val i18n = graph.provideLocalizationRepositoryProvider.get() as LocalizationRepositoryImpl
        assertEquals("Anmelden", i18n.getStrings("de").data!!["login_title"])
        // An unknown language code is answered with an error, not an empty map.
        assertTrue(i18n.getStrings("xx").requestStatus is RequestStatus.ERROR)
        api.reCreateApiMechanism("http://127.0.0.1:9/")
        // A key not read before the outage still answers, so the whole "de" table was kept, not
        // just the strings that were looked up.
        assertEquals("Einstellungen", i18n.getStrings("de").data!!["settings"])
    }

    @Test
    fun mainFrameRenewsTheSessionOnceItIsDue() = runBlocking {
        val api = loggedIn()
        val mainFrame = graph.provideMainFrameRepositoryProvider.get() as MainFrameRepository
        // Right after login the session already counts as due for renewal.
        assertTrue(mainFrame.isSessionExpired())
        assertTrue(mainFrame.refreshSession().requestStatus is RequestStatus.SUCCESS)
        assertTrue(!mainFrame.isSessionExpired())
        // Logged out on the server: the renewal is refused as a lost session.
        api.logout()
        // Once the server has dropped the session, the refused renewal is reported as NO_SESSION,
        // not as a general error.
        assertEquals(InternalErrorResult.NO_SESSION, (mainFrame.refreshSession().requestStatus as RequestStatus.ERROR).internalError)
    }

    @Test
    fun globalSearchFindsChannelsAndShowsByText() = runBlocking {
        loggedIn()
        (graph.provideAppRepositoryProvider.get() as TVRepository).updateTvContent()
        val search = graph.provideGlobalSearchRepositoryProvider.get() as GlobalSearchRepositoryImpl
        // The query padded with spaces still matches exactly one channel, 101.
        val news = search.search(" News ").data!!
        assertEquals(listOf(101), news.map { (it as ChannelItem).id })
        assertEquals(listOf(301), search.search("harbour").data!!.map { (it as TvShow).id })
        // An empty query is refused with code 400.
        assertEquals(400, (search.search("").requestStatus as RequestStatus.ERROR).code)
    }

    @Test
    fun aLogOutDropsTheStoredChannelsSoTheNextSubscriberSeesTheirOwn() = runBlocking {
        // The newcomer bought Sport One (103); demo has not.
        BackendStandIn.purchase("newcomer", "channel", 103)
        (graph.provideApiProvider.get() as ApiGetImpl).login("newcomer", "newcomer123", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        val tv = graph.provideAppRepositoryProvider.get() as TVRepository
        val frame = graph.mainFrameUseCaseProvider.get() as MainFrameUseCase
        // Reads all channels, locked ones included. If 103 is not in the list, single() throws.
        suspend fun sportOneBought() = tv.getTvChannels(SourceDataType.DefaultType, isHideLocked = false).data!!
            .single { it.id == 103 }.channel.purchaseInfo?.contentPurchaseType == PurchaseType.PURCHASED
        val synced = tv.updateTvContent()
        // The sync result goes into the failure message.
        assertTrue("$synced", sportOneBought())

        AppConfigProvider.config.authData = AuthData()
        (graph.masterBrainProvider.get() as MasterBrain).sendEvent(BrainEvent.ClearEvent)
        loggedIn()
        // After the log-out sequence and demo's login, maintenance has to replace the newcomer's
        // channel list with demo's.
        frame.runMaintenance()
        assertFalse(sportOneBought())

        // The newcomer's store left by the last run; a start has no log out before its login.
        (graph.provideApiProvider.get() as ApiGetImpl).login("newcomer", "newcomer123", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        // The store is emptied and synced for the newcomer. Demo then signs in and only
        // LoginDoneAction is sent, with no ClearEvent first.
        tv.clearAll()
        tv.updateTvContent()
        assertTrue(sportOneBought())
        loggedIn()
        (graph.masterBrainProvider.get() as MasterBrain).onAction(BrainAction.LoginDoneAction)
        // Dropped, then the demo's own synced.
        withTimeout(10_000) { while (runCatching { sportOneBought() }.getOrDefault(true)) delay(50) }
    }
}
