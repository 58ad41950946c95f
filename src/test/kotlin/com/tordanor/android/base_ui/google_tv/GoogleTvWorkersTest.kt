/*
 * Runs the Google TV workers and helpers under Robolectric against an in-memory ContentProvider
 * registered for the TV provider authority, then reads that provider's tables to check what was
 * published. HomeScreenChannelWorker and WatchNextWorker are created directly with hand-built
 * WorkerParameters whose input data carries ACTION_DELETE, and doWork() is called synchronously.
 * Input reaches the workers through the shared singletons HomeTvRowsHelper and WatchNextHelper, so
 * each test sets them first. Two tests go through the app frame or the stb player instead, to
 * check that those paths reach the same tables.
 */
package com.tordanor.android.base_ui.google_tv

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.lang.reflect.Proxy
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_ui.compose.stb.google_tv.home_channel.HomeScreenChannelWorker
import com.tordanor.android.base_ui.compose.stb.google_tv.home_channel.HomeTvRowData
import com.tordanor.android.base_ui.compose.stb.google_tv.home_channel.HomeTvRowsHelper
import com.tordanor.android.base_ui.compose.stb.google_tv.play_next.WatchNextData
import com.tordanor.android.base_ui.compose.stb.google_tv.play_next.WatchNextHelper
import com.tordanor.android.base_ui.compose.stb.google_tv.play_next.WatchNextMedia
import com.tordanor.android.base_ui.compose.stb.google_tv.play_next.WatchNextPlayback
import com.tordanor.android.base_ui.compose.stb.google_tv.play_next.WatchNextWorker
import java.util.UUID
import java.util.concurrent.Executors
import android.os.Looper
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.vod_core.AppFrame
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.testMediaObject
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Google TV: the workers publish the home channel's programs and keep the Watch Next row. */
@RunWith(RobolectricTestRunner::class)
class GoogleTvWorkersTest {
    /** The system's TV provider on this host: its program tables in memory. */
    class FakeTvProvider : ContentProvider() {
        /**
         * Rows per table, keyed by the URI's first path segment, e.g. preview_program, each kept
         * in insertion order by id.
         */
        val tables = HashMap<String, LinkedHashMap<Long, ContentValues>>()
        /**
         * One id counter for all tables, so ids are unique across the provider.
         */
        private var nextId = 1L
        private fun table(uri: Uri) = tables.getOrPut(uri.pathSegments[0]) { LinkedHashMap() }
        /**
         * The second path segment as a row id, or null for a whole-table URI; a non-numeric
         * segment throws.
         */
        private fun rowId(uri: Uri) = uri.pathSegments.getOrNull(1)?.toLong()
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val id = nextId++
            table(uri)[id] = ContentValues(values).apply { put("_id", id) }
            return ContentUris.withAppendedId(uri, id)
        }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // Requires a projection and ignores selection and sort; rows come back in insertion
            // order, with null for absent columns.
            val columns = projection!!
            return MatrixCursor(columns).apply { table(uri).values.forEach { row -> addRow(columns.map { row.get(it) }) } }
        }
        override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int =
            rowId(uri)?.let { if (table(uri).remove(it) != null) 1 else 0 } ?: table(uri).size.also { table(uri).clear() }
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
            // Only a URI naming an existing row updates; anything else returns 0 without
            // inserting.
            val row = table(uri)[rowId(uri)] ?: return 0
            row.putAll(values)
            return 1
        }
    }

    private lateinit var provider: FakeTvProvider
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registers the provider under android.media.tv, the TvContractCompat authority, before
        // every test, so each test starts with empty tables.
        provider = Robolectric.buildContentProvider(FakeTvProvider::class.java).create("android.media.tv").get()
    }

    /**
     * Worker parameters whose input data holds only the ACTION_DELETE flag, with run attempt count
     * and generation 0 and new single-thread executors.
     */
    private fun params(delete: Boolean) = WorkerParameters(
        UUID.randomUUID(), Data.Builder().putBoolean("ACTION_DELETE", delete).build(), emptyList(), WorkerParameters.RuntimeExtras(),
        0, 0, Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
        WorkerFactory.getDefaultWorkerFactory(), unused<ProgressUpdater>(), unused<ForegroundUpdater>(),
    )
    /** Progress and foreground updates, which these workers never send. */
    private inline fun <reified T> unused(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
        throw UnsupportedOperationException(m.name)
    } as T
    /**
     * Stored rows of one table, or an empty list if nothing was ever written there.
     */
    private fun rows(table: String) = provider.tables[table].orEmpty().values.toList()
    /**
     * A preview program on channel 5 whose internal provider id is the item's id as text.
     */
    private fun program(title: String, id: String) = PreviewProgram.Builder().setChannelId(5).setTitle(title).setInternalProviderId(id).build()

    @Test
    fun homeChannelProgramsArePublishedInRowOrderAndDeleted() {
        // (Rows that an earlier test's login filled.)
        HomeTvRowsHelper.clearRowsData()
        // Row 1 is added first and holds a null entry beside its program; only two titles are
        // expected, so the null is skipped.
        HomeTvRowsHelper.homeRowsData.add(HomeTvRowData(1, listOf(program("Kids Academy", "604"), null)))
        HomeTvRowsHelper.homeRowsData.add(HomeTvRowData(0, listOf(program("Big Movie", "201"))))
        assertEquals(ListenableWorker.Result.success(), HomeScreenChannelWorker(context, params(delete = false)).doWork())
        // Published titles follow the rows' index, 0 then 1, not the order in which they were
        // added.
        assertEquals(listOf("Big Movie", "Kids Academy"), rows("preview_program").map { it.getAsString("title") })
        // The worker empties the helper's rows after publishing.
        assertTrue(HomeTvRowsHelper.getRowsData().isEmpty())

        assertEquals(ListenableWorker.Result.success(), HomeScreenChannelWorker(context, params(delete = true)).doWork())
        // A delete run removes every preview program.
        assertTrue(rows("preview_program").isEmpty())
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-television")
    fun aLoginPublishesTheAccountsItemsAndALogOutDeletesThem() {
        // Accesses the object so that it is initialised before the frame logs in.
        BackendStandIn.baseUrl
        val frame = AppFrame().logIn()
        // Waits until the login has published at least one preview program, then checks that two
        // known titles are among them.
        frame.await("published rows") { rows("preview_program").isNotEmpty() }
        val titles = rows("preview_program").map { it.getAsString("title") }
        assertTrue(titles.toString(), titles.containsAll(listOf("Quiet River", "Harbour Lights")))

        // Dismisses with OK, then opens Settings and logs out through the confirmation.
        frame.click("OK")
        frame.click("Settings")
        frame.await("settings") { "Log out" in frame.texts() }
        frame.click("Log out")
        frame.await("log-out question") { "Yes" in frame.texts() }
        frame.click("Yes")
        // The log-out ends with every preview program deleted.
        frame.await("deleted rows") { rows("preview_program").isEmpty() }
    }

    @Test
    fun watchNextKeepsTheLastPlayedItems() {
        // Each call builds a new worker and runs it synchronously over the current
        // WatchNextHelper.watchNextData.
        fun run(delete: Boolean = false) = WatchNextWorker(context, params(delete)).doWork()
        val movie = WatchNextMedia(201, MediaStatisticsType.VOD, "Big Movie")
        // One hour in ms, the movie's duration in the playback records below.
        val hour = 3_600_000L

        // Too little watched (under a minute and 3%): not added; then added, then moved on.
        WatchNextHelper.watchNextData = WatchNextData(movie, WatchNextPlayback(hour, 30_000))
        // 30 000 ms of an hour is half a minute and under 1%, so the entry is skipped, yet the
        // work still succeeds.
        assertEquals(ListenableWorker.Result.success(), run())
        assertTrue(rows("watch_next_program").isEmpty())
        // 120 000 ms is two minutes and about 3.3% of the hour, so the movie is added.
        WatchNextHelper.watchNextData = WatchNextData(movie, WatchNextPlayback(hour, 120_000))
        run()
        WatchNextHelper.watchNextData = WatchNextData(movie, WatchNextPlayback(hour, 240_000))
        run()
        // The later run updated the same entry rather than adding one, so a single row holds the
        // later position.
        val entry = rows("watch_next_program").single()
        assertEquals("201", entry.getAsString("internal_provider_id"))
        assertEquals(TvContractCompat.WATCH_NEXT_TYPE_CONTINUE, entry.getAsInteger("watch_next_type"))
        assertEquals(240_000, entry.getAsInteger("last_playback_position_millis"))

        // A channel is a live entry; the next channel replaces it, the movie stays.
        WatchNextHelper.watchNextData = WatchNextData(WatchNextMedia(101, MediaStatisticsType.TV, "News"), null)
        run()
        WatchNextHelper.watchNextData = WatchNextData(WatchNextMedia(102, MediaStatisticsType.TV, "Sports"), null)
        run()
        // Sports was inserted after the movie, so it follows it in id order.
        assertEquals(listOf("Big Movie", "Sports"), rows("watch_next_program").map { it.getAsString("title") })

        // Watched past 95%: the movie leaves the row (and the live entry, once something else plays).
        WatchNextHelper.watchNextData = WatchNextData(movie, WatchNextPlayback(hour, hour - 60_000))
        // hour minus 60 000 is 3 540 000 ms, about 98.3% of the hour and past 95%, so the movie's
        // entry is removed; the table ends empty, so the Sports entry goes too.
        run()
        assertTrue(rows("watch_next_program").isEmpty())
        // An item without analytics id fails the work.
        WatchNextHelper.watchNextData = WatchNextData(WatchNextMedia(-1, MediaStatisticsType.VOD, "?"), null)
        // Id -1 makes the work fail rather than skip.
        assertEquals(ListenableWorker.Result.failure(), run())

        // A delete run on an empty table still succeeds.
        assertEquals(ListenableWorker.Result.success(), run(delete = true))
        assertTrue(rows("watch_next_program").isEmpty())
    }

    @Test
    @Config(qualifiers = "television")
    fun aFilmThePlayerLeavesAtItsEndLeavesTheWatchNextRow() {
        // The row holds the film from an earlier evening.
        WatchNextHelper.watchNextData = WatchNextData(WatchNextMedia(701, MediaStatisticsType.VOD, "Long Film"), WatchNextPlayback(3_600_000, 600_000))
        // Writes the entry directly through the helper, with no worker.
        WatchNextHelper.insertOrUpdateVideoToWatchNext(context, false)
        assertEquals(1, rows("watch_next_program").size)

        // The stb player plays it to the end and leaves it: the engine's player schedules the worker.
        val engine = (context as ApplicationTordanor).provideMediaEngine() as MediaEngineImpl
        val scope = MainScope()
        // Same id 701 as the stored entry, so the player's end applies to it.
        val item = testMediaObject(701, "Long Film", "http://localhost:9/long-film.mp4")
        val handler = StbPlayerStateHandler(scope, engine.providePlayer(), null, {}, engine, item, ControlsHelper(scope), false)
        handler.run(item)
        // Lets main-thread work queued by run() execute for 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Reports the last position; the checks below expect WatchNextHelper.watchNextData to be
        // marked ended afterwards.
        handler.updateLastPlayingPosition(true)

        // Up to 100 rounds of 50 ms looper time plus 50 ms real sleep, about 5 s, for the
        // scheduled worker to delete the row; return@repeat only skips a round, so later rounds do
        // nothing once the table is empty.
        repeat(100) {
            if (rows("watch_next_program").isEmpty()) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertTrue(rows("watch_next_program").isEmpty())
        // The helper still holds the film, now marked ended, after its row was removed.
        assertEquals(701, WatchNextHelper.watchNextData!!.mediaObject!!.mediaAnalyticId)
        assertTrue(WatchNextHelper.watchNextData!!.isEnded)
        // Cancels the handler's scope and resets the player it used.
        scope.cancel()
        handler.player.reset()
    }
}
