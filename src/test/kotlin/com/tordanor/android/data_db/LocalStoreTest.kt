/*
 * Checks two DAOs on a TordanorDatabase built over the Robolectric application. For DRM licences,
 * deleteExpired removes only the licences expiring before the given time and returns how many it
 * removed. For TV channels, syncChannels writes the given rows over existing ones, deletes the
 * listed ids, and keeps id order.
 */
package com.tordanor.android.data_db

import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.drmlicense.DrmPersistentLicense
import com.tordanor.android.data_db.db.drmlicense.DrmPersistentLicenseDao
import com.tordanor.android.data_db.db.tv.StoredRow
import com.tordanor.android.data_db.db.tv.TvDao
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalStoreTest {
    private val db = TordanorDatabase(RuntimeEnvironment.getApplication(), null)

    @Test
    fun drmLicenceCleanUpDropsOnlyExpiredLicences() {
        val dao = DrmPersistentLicenseDao(db)
        // "old" expires at 1,000, which is before 2,000, so only it goes. "new" expires at 5,000
        // and stays.
        dao.save(DrmPersistentLicense("old", byteArrayOf(1), expiresAt = 1_000, savedAt = 10))
        dao.save(DrmPersistentLicense("new", byteArrayOf(2, 3), expiresAt = 5_000, savedAt = 20))
        assertEquals(1, dao.deleteExpired(2_000))
        assertEquals(listOf("new"), dao.keyIds())
        assertArrayEquals(byteArrayOf(2, 3), dao.get("new")!!.license)
        assertEquals(1, dao.delete("new"))
        assertNull(dao.get("new"))
    }

    @Test
    fun channelSyncKeepsOrderUpdatesInPlaceAndDeletes() {
        val dao = TvDao(db)
        dao.syncChannels(listOf(StoredRow(1, "t1", "{}"), StoredRow(2, "t2", "{}"), StoredRow(3, null, "{}")), emptyList())
        // Channel 2 gets a new time and JSON, 4 is added and 3 is deleted. Channel 1 is not
        // listed, yet it remains.
        dao.syncChannels(listOf(StoredRow(2, "t2b", "{\"n\":2}"), StoredRow(4, "t4", "{}")), listOf(3))
        assertEquals(mapOf<Int?, String?>(1 to "t1", 2 to "t2b", 4 to "t4"), dao.channelsIdTime())
        // Index 1 is channel 2, which now holds its updated JSON.
        assertEquals(listOf(1, 2, 4), dao.channels().map { it.id })
        assertEquals("{\"n\":2}", dao.channels()[1].json)
    }
}
