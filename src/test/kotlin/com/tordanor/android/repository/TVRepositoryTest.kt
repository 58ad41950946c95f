/*
 * Builds a TVRepositoryImpl by hand out of live, EPG, catch-up, carousel and bundle repositories.
 * All of them share one api signed in as demo and one Robolectric database, with an in-memory
 * preferences proxy in place of the stored settings. Each test instance creates its own prefs map,
 * and repositories built within one test share it. Tests change the server's channels by POSTing
 * to its test/channel endpoint, and the @After method resets them, so every test starts from
 * channels 101 to 105.
 */
package com.tordanor.android.repository

import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.catchup.CatchupDao
import com.tordanor.android.data_db.db.catchup.CatchupDbSourceImpl
import com.tordanor.android.repository.catchup.CatchupLocalDataSource
import com.tordanor.android.repository.catchup.CatchupNetDataSource
import com.tordanor.android.repository.catchup.CatchupRepositoryImpl
import com.tordanor.android.repository.epg.EpgNetDataSource
import com.tordanor.android.repository.epg.EpgRepositoryImpl
import com.tordanor.android.repository.epg.EpgSharedPrefDataSource
import com.tordanor.android.data_db.db.tv.TvDao
import com.tordanor.android.data_db.db.tv.TvDbSourceImpl
import com.tordanor.android.repository.bundles.BundleNetSource
import com.tordanor.android.repository.bundles.BundleRepositoryImpl
import com.tordanor.android.repository.carousels.CarouselsNetSource
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.tv.data_source.TvNetDataSource
import com.tordanor.android.repository.tv.repository.LiveRepositoryImpl
import kotlinx.coroutines.runBlocking
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.lang.reflect.Proxy
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class TVRepositoryTest {
    /** In-memory preferences: saveX/setX store, getX/isX read back (0 / false when unset). */
    private val prefs = mutableMapOf<String, Any?>().let { store ->
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SharedPreferencesGet::class.java)) { _, m, args ->
            val key = m.name.replaceFirst(Regex("^(save|set|get|is)"), "")
            when {
                // Only the first argument is stored, and the setter answers Unit.
                m.name.startsWith("save") || m.name.startsWith("set") -> { store[key] = args?.firstOrNull(); Unit }
                // Only primitive return types get a zero default. Any other reader answers null
                // for a key that was never written.
                m.returnType == java.lang.Long.TYPE -> store[key] ?: 0L
                m.returnType == java.lang.Integer.TYPE -> store[key] ?: 0
                m.returnType == java.lang.Boolean.TYPE -> store[key] ?: false
                else -> store[key]
            }
        } as SharedPreferencesGet
    }

    /**
     * Sends the JSON as a POST body. A reply other than 200 throws IllegalStateException with the
     * code, so the test stops at a refused edit.
     */
    private fun editChannels(json: String) = (URL(BackendStandIn.baseUrl + "test/channel").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        outputStream.use { it.write(json.toByteArray()) }
        check(responseCode == 200) { "channel edit refused: $responseCode" }
    }

    /**
     * Each call signs in a new api. It opens a new database unless one is passed in, and it always
     * uses this instance's prefs.
     */
    private fun repository(db: TordanorDatabase = TordanorDatabase(RuntimeEnvironment.getApplication(), null)): TVRepositoryImpl {
        val api = ApiGetImpl(BackendStandIn.baseUrl)
        api.let { runBlocking { it.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null) } }
        val live = LiveRepositoryImpl(TvNetDataSource(api), TvDbSourceImpl(TvDao(db), prefs))
        val epg = EpgRepositoryImpl(EpgNetDataSource(api), EpgSharedPrefDataSource(prefs))
        val catchup = CatchupRepositoryImpl(CatchupNetDataSource(api), CatchupLocalDataSource(prefs, CatchupDbSourceImpl(CatchupDao(db))))
        return TVRepositoryImpl(live, epg, catchup, prefs, CarouselsRepositoryImpl(CarouselsNetSource(api), prefs), BundleRepositoryImpl(BundleNetSource(api)))
    }

    @After
    fun resetChannels() = editChannels("""{"reset":true}""")

    @Test
    fun updateTvContentSyncsTheStoreThenAppliesInsertUpdateDelete() = runBlocking {
        val tv = repository()
        // The first sync starts from an empty store, so it reports every channel as inserted, as
        // (inserted, updated, deleted).
        assertEquals(Triple(listOf(101, 102, 103, 104, 105), emptyList<Int>(), emptyList<Int>()), tv.updateTvContent().data)
        assertEquals(listOf(101, 102, 103, 104, 105), tv.getTvChannels(SourceDataType.DefaultType, isHideLocked = false).data!!.map { it.id })
        // The default call hides locked channels, and 104 drops out.
        assertEquals(listOf(101, 102, 103, 105), tv.getTvChannels(SourceDataType.DefaultType).data!!.map { it.id })
        assertEquals(listOf(1, 2, 3), tv.getTvCategoryList().data!!.map { it.id })
        // The featured carousel keeps its own order, not the ids' order.
        assertEquals(listOf(103, 101), tv.getCarouselFeaturedChannelsItems().map { it.id })
        assertTrue(tv.getLastUpdateTvContentDBTime() > 0)

        // The server changes 102's update time, drops 104 and adds 106.
        editChannels("""{"id":102,"updated":"2026-02-01T00:00:00Z"}""")
        editChannels("""{"id":104,"delete":true}""")
        editChannels("""{"id":106,"copyOf":101}""")
        // The changed update time counts 102 as updated, 106 as inserted and 104 as deleted.
        assertEquals(Triple(listOf(106), listOf(102), listOf(104)), tv.updateTvContent().data)
        assertEquals(listOf(101, 102, 103, 105, 106), tv.getTvChannels(SourceDataType.DefaultType, isHideLocked = false).data!!.map { it.id })
        assertEquals("2026-02-01T00:00:00Z", tv.getChannelItemById(102)!!.channel.updated)
        // A sync with nothing changed on the server reports three empty lists.
        assertEquals(Triple(emptyList<Int>(), emptyList<Int>(), emptyList<Int>()), tv.updateTvContent().data)

        // A favourite channel stays one after the next login's sync, which starts from an empty store.
        tv.updateChannelFavoritesState(102, true)
        tv.clearAll()
        tv.updateTvContent()
        // The favourite is read first and unset before the assertion, so the server's state is
        // restored even when the check fails.
        val favourite = tv.getChannelItemById(102)!!.isFavorite
        tv.updateChannelFavoritesState(102, false)
        assertTrue(favourite)
    }

    /** The app started again before the next sync (hours away) answers from the stores the last sync left. */
    @Test
    fun aRestartBeforeTheNextSyncKeepsTheCatchUpChannels() = runBlocking {
        val db = TordanorDatabase(RuntimeEnvironment.getApplication(), null)
        repository(db).updateTvContent()
        // The second repository shares the database and prefs of the first, and no sync runs for
        // it.
        val restarted = repository(db)
        // Every purchase kind is asked for, so all three categories count.
        assertEquals(listOf(1, 2, 3), restarted.getTvCategoryListForCatchups(isPayed = true, isFree = true, isSubscription = true).data!!.map { it.id })
        restarted.getTvCategoryList()
        // The 3 days match the catch-up list the first sync stored for channel 101.
        assertEquals(3, restarted.getChannelItemById(101)!!.catchupItem!!.days)
    }

    /** The guide's window and the catch-up days are the device's days, not UTC ones (here five hours behind). */
    @Test
    fun dayBoundariesFollowTheDeviceTimeZone() = runBlocking {
        val zone = TimeZone.getDefault()
        // The default zone is JVM-wide, so it is set here and restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val tv = repository()
            tv.updateTvContent()
            val channel = tv.getChannelItemById(101)!!.channel
            val today = DateFormatUtils.localDayStart(System.currentTimeMillis())
            val guide = tv.getEpgItemsByBaseChannels(listOf(channel)).data!!.single().programmes
            // To the end of tomorrow on the device.
            assertTrue(guide.maxOf { it.stopMillis } >= DateFormatUtils.localDayStart(today + 50 * 3_600_000L))
            val byDay = tv.refreshCatchupProgrammsByChannelId(101).data!!
            // Day keys are in seconds. Each programme's local day start, in milliseconds, equals
            // its key × 1000.
            assertTrue(byDay.isNotEmpty() && byDay.all { (day, list) -> list.all { DateFormatUtils.localDayStart(it.startSec * 1000) == day * 1000 } })
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun epgForAChannelByTimeRangeInTimeOrder() = runBlocking {
        val tv = repository()
        tv.updateTvContent()
        val channel = tv.getChannelItemById(101)!!.channel
        val from = Instant.parse("2026-03-01T05:00:00Z").toEpochMilli()
        val to = Instant.parse("2026-03-02T07:00:00Z").toEpochMilli()
        val epg = tv.getEpgItems(listOf(channel), from, to).data!!.single()
        assertEquals(101, epg.tvChannel.id)
        val titles = epg.programmes.map { it.title }
        // The window runs from 05:00 on 1 March to 07:00 on 2 March. It cuts across parts of two
        // days, so titles repeat.
        assertEquals(listOf("Night News", "Morning Report", "Live Desk", "Evening News", "Night News", "Morning Report"), titles)
        val starts = epg.programmes.map { it.startMillis }
        assertEquals(starts.sorted(), starts)
        // Programmes that only overlap an edge of the window are kept. The rule is that a
        // programme ends after from and starts before to.
        assertTrue(epg.programmes.all { it.stopMillis > from && it.startMillis < to })

        // Catch-up: finished programmes by day; a programme's URL starts at its own start.
        val byDay = tv.refreshCatchupProgrammsByChannelId(101).data!!
        assertTrue(byDay.all { (day, list) -> list.all { DateFormatUtils.localDayStart(it.startSec * 1000) == day * 1000 && it.endSec * 1000 <= System.currentTimeMillis() } })
        // The latest programme that has finished is checked for its start.
        val last = byDay.values.flatten().maxByOrNull { it.startSec }!!
        assertTrue(tv.getProgrammesCatchUpUrl(101, last.id, 0).data!!.url.endsWith("channel/101.wav?start=${last.startSec}"))
        // The live URL has no start parameter.
        assertTrue(tv.getTVUrl(101, 0, false, null).data!!.url.endsWith("channel/101.wav"))
    }
}
