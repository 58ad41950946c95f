/*
 * Wires the real movie, bundle, carousel and media repositories to a Robolectric database and a
 * session on the python server, then checks what each MaintenanceRepositoryImpl step clears, keeps
 * or reloads. Preferences and the TV repository are dynamic proxies: the first keeps an in-memory
 * map, and the second records clearAll and answers only three calls. The second test syncs live
 * channels three times and reads the database between syncs.
 */
package com.tordanor.android.repository

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.media.FeaturedCarouselType
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.drmlicense.DrmPersistentLicenseDao
import com.tordanor.android.data_db.db.drmlicense.MediaDataSourceImpl
import com.tordanor.android.data_db.db.tv.StoredRow
import com.tordanor.android.data_db.db.tv.TvDao
import com.tordanor.android.data_db.db.tv.TvDbSourceImpl
import com.tordanor.android.data_db.db.vod.VodDao
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.repository.bundles.BundleNetSource
import com.tordanor.android.repository.bundles.BundleRepositoryImpl
import com.tordanor.android.repository.carousels.CarouselsNetSource
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.main_frame.MaintenanceRepositoryImpl
import com.tordanor.android.repository.media.MediaRepositoryImpl
import com.tordanor.android.repository.tv.data_source.TvNetDataSource
import com.tordanor.android.repository.tv.repository.LiveRepositoryImpl
import com.tordanor.android.repository.vod.data_source.VodNetDataSource
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MaintenanceRefreshTest {
    /** In-memory preferences: saveX/setX store, getX/isX read back (0 / false when unset). */
    private val prefs = mutableMapOf<String, Any?>().let { store ->
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SharedPreferencesGet::class.java)) { _, m, args ->
            val key = m.name.replaceFirst(Regex("^(save|set|get|is)"), "")
            when {
                m.name.startsWith("save") || m.name.startsWith("set") -> { store[key] = args?.firstOrNull(); Unit }
                // Unset long and boolean getters return 0 and false, because a proxy that returns
                // null for a primitive return type throws NullPointerException.
                m.returnType == java.lang.Long.TYPE -> store[key] ?: 0L
                m.returnType == java.lang.Boolean.TYPE -> store[key] ?: false
                else -> store[key]
            }
        } as SharedPreferencesGet
    }

    private var tvCacheCleared = false
    /**
     * Any TVRepository call not handled below throws with the method's name, so an unexpected call
     * fails the test.
     */
    private val tv = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TVRepository::class.java)) { _, m, _ ->
        when (m.name) {
            "updateTvContent" -> DataResult.success(Unit)
            "clearAll" -> { tvCacheCleared = true; Unit }
            "getLastUpdateTvContentDBTime" -> 42L
            else -> throw UnsupportedOperationException(m.name)
        }
    } as TVRepository

    @Test
    fun refreshEmptiesCachesCleansLicencesAndReloads() = runBlocking {
        val api = ApiGetImpl(BackendStandIn.baseUrl)
        api.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        val db = TordanorDatabase(RuntimeEnvironment.getApplication(), null)
        val carousels = CarouselsRepositoryImpl(CarouselsNetSource(api), prefs)
        val bundles = BundleRepositoryImpl(BundleNetSource(api))
        val vod = VodRepositoryImpl(VodNetDataSource(api), VodDbSourceImpl(VodDao(db)), prefs, carousels, bundles)
        val media = MediaRepositoryImpl(MediaDataSourceImpl(DrmPersistentLicenseDao(db), prefs))
        // vod, carousels and bundles are the same instances the test inspects afterwards, so the
        // maintenance calls can be checked through their caches.
        val maintenance = MaintenanceRepositoryImpl(tv, vod, media, carousels, bundles)

        assertEquals(true, maintenance.updateBundles().data)
        val rows = vod.getMoviesMainRows().data!!
        assertEquals(listOf(1, 2, 3, 501), rows.map { it.typeId })
        // Offset 0 with one item per page gives one movie and a page that is not the last.
        val page = vod.getMovies(rows[0], BaseRequestModel(0, 1)).data!!
        assertEquals(listOf(201), page.content!!.map { it.id })
        assertEquals(false, page.isLastPage)
        assertEquals(listOf(201, 202, 203), vod.getMovies(SourceDataType.MoviesLastAddedType, BaseRequestModel(0, 3)).data!!.content!!.map { it.id })
        assertTrue(maintenance.updateMoviesContent().requestStatus is RequestStatus.SUCCESS)
        // Refreshing movie content empties both movie caches and records a nonzero update time.
        assertTrue(vod.movieCache.isEmpty() && vod.movieCategoriesCache.isEmpty())
        assertTrue(maintenance.getLastMoviesUpdateDbTime() > 0)

        vod.getTvShowById(301)
        // Fetching show 301 stores it in the database under the TV-show kind, which a fresh
        // VodDbSourceImpl over the same database can read.
        assertEquals(setOf(301), VodDbSourceImpl(VodDao(db)).getItems(VodDbSourceImpl.KIND_TV_SHOW).keys)
        maintenance.updateTvshowContent()
        assertTrue(vod.tvShowCache.isEmpty())
        // Refreshing shows clears both the in-memory cache and the stored rows.
        assertTrue(VodDbSourceImpl(VodDao(db)).getItems(VodDbSourceImpl.KIND_TV_SHOW).isEmpty())

        val now = System.currentTimeMillis()
        // Expiry times are set relative to now: one second in the past and one minute ahead.
        media.saveDrmLicense("expired", byteArrayOf(1), now - 1_000)
        media.saveDrmLicense("valid", byteArrayOf(2), now + 60_000)
        // No cleanup time is recorded until the first cleanup runs.
        assertNull(maintenance.getLastDrmLicensesClearTime())
        maintenance.clearOldDrmLicensesKeyId()
        assertNull(media.getDrmLicense("expired"))
        // Only the expired licence is removed.
        assertNotNull(media.getDrmLicense("valid"))
        assertNotNull(maintenance.getLastDrmLicensesClearTime())

        carousels.features[FeaturedCarouselType.TV_CHANNEL] = listOf("featured")
        carousels.features[FeaturedCarouselType.VOD] = listOf("featured")
        assertTrue(maintenance.updateTvContent().requestStatus is RequestStatus.SUCCESS)
        // A TV content refresh drops only the TV channel entry from the featured map and keeps the
        // VOD one.
        assertEquals(setOf(FeaturedCarouselType.VOD), carousels.features.keys)
        maintenance.clearRepositoryCache()
        // clearRepositoryCache reaches the TV repository's clearAll.
        assertTrue(tvCacheCleared)
        maintenance.getBanners("home")
        // The banners fetched for "home" are kept in the carousels repository.
        assertEquals(listOf(701, 702), carousels.banners.map { it.id })
    }

    @Test
    fun channelSyncInsertsThenUpdatesAndDeletesAgainstTheStandIn() = runBlocking {
        val api = ApiGetImpl(BackendStandIn.baseUrl)
        api.login("demo", "demo1234", "dev-1", "robolectric", "14", "1.0", "en", null, "en", "GB", null, false, null)
        val dao = TvDao(TordanorDatabase(RuntimeEnvironment.getApplication(), null))
        val live = LiveRepositoryImpl(TvNetDataSource(api), TvDbSourceImpl(dao, prefs))

        // The result lists inserted, updated and deleted ids; the first sync inserts all five
        // server channels.
        assertEquals(Triple(listOf(101, 102, 103, 104, 105), emptyList<Int>(), emptyList<Int>()), live.syncChannels().data)
        assertEquals(listOf("World News", "Business Now", "Sport One", "Cartoon Land", "Arena Abroad"), live.getStoredChannels().map { it.name })

        // A stale time on 101 and a channel the server dropped.
        dao.syncChannels(listOf(StoredRow(101, "stale", "{}"), StoredRow(999, "t", "{}")), emptyList())
        // 101 is updated and 999 deleted, and nothing is inserted.
        assertEquals(Triple(emptyList<Int>(), listOf(101), listOf(999)), live.syncChannels().data)
        // The stale time of 101 is replaced by the time the server gives.
        assertEquals("2026-01-10T08:00:00Z", dao.channelsIdTime()[101])
        assertEquals(listOf(101, 102, 103, 104, 105), live.getStoredChannels().map { it.id })
        // A sync with nothing changed returns three empty lists.
        assertEquals(Triple(emptyList<Int>(), emptyList<Int>(), emptyList<Int>()), live.syncChannels().data)
    }
}
