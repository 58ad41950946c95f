/*
 * Checks the top-level helpers that plan a channel sync. They compare stored id-to-time pairs with
 * the server's ids and times to get the ids to insert, delete and update, and then pick the
 * matching server channels. Inputs and outputs are passed through Ref.ObjectRef holders; a holder
 * made with no argument holds null.
 */
package com.tordanor.android.repository

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.tv_core.UpdateTimeItem
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.repository.tv.TvChannelsDTO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.jvm.internal.Ref

class ChannelSyncTest {
    /**
     * Wraps the ids in a holder; nulls are kept so the tests can check that they are skipped.
     */
    private fun ids(vararg id: Int?) = Ref.ObjectRef<List<Int?>?>().apply { element = id.toList() }

    /**
     * The last argument is the channel's update time, "t" plus the id.
     */
    private fun channel(id: Int) = BaseChannel(id, "c$id", id, null, false, true, null, null, null, false, null, "t$id")

    @Test
    fun insertListHoldsOnlyServerIdsNotStoredYet() = runBlocking {
        val stored = mapOf<Int?, String?>(1 to "a", 2 to "b")
        // Stored 1 and 2, server 1, 3, null, 2, 4: the result is 3 and 4, in server order, with
        // the null dropped.
        assertEquals(listOf(3, 4), channelsIdsForInsert(stored, ids(1, 3, null, 2, 4)))
        // With no stored map, every non-null server id is inserted.
        assertEquals(listOf(1, 3), channelsIdsForInsert(null, ids(1, null, 3)))
        // A null server list gives an empty insert list.
        assertEquals(emptyList<Int>(), channelsIdsForInsert(stored, Ref.ObjectRef()))
    }

    @Test
    fun deleteListHoldsStoredIdsTheServerDropped() = runBlocking {
        val stored = mapOf<Int?, String?>(1 to "a", 2 to "b", null to "x")
        // Stored 1, 2 and a null key, server 1 and 3: only 2 is deleted. The null key is never
        // reported, and 3 is not stored, so it is ignored.
        assertEquals(listOf(2), channelsIdsForDelete(stored, ids(1, 3)))
        // A null server list deletes nothing, rather than everything that is stored.
        assertEquals(emptyList<Int>(), channelsIdsForDelete(stored, Ref.ObjectRef()))
        assertEquals(emptyList<Int>(), channelsIdsForDelete(null, ids(1)))
    }

    @Test
    fun updateListHoldsStoredIdsWithANewTimeOutsideTheOtherLists() = runBlocking {
        val stored = mapOf<Int?, String?>(1 to "t1", 2 to "t2", 3 to null, 5 to "t5")
        val server = DataResult.success<List<UpdateTimeItem>?>(
            listOf(UpdateTimeItem(1, "t1"), UpdateTimeItem(2, "t2-new"), UpdateTimeItem(3, "t3"), UpdateTimeItem(4, "t4"), UpdateTimeItem(5, "t5-new"))
        )
        // 1 unchanged, 3 stored without a time, 4 new (insert), 5 queued for delete.
        assertEquals(listOf(2), channelsIdsForUpdate(server, stored, listOf(5), listOf(4)))
        // A failed server result gives no updates at all.
        assertEquals(emptyList<Int>(), channelsIdsForUpdate(DataResult.error(), stored, emptyList(), null))
    }

    @Test
    fun insertAndUpdateListsTakeTheServerChannelsForTheirIds() = runBlocking {
        val server = Ref.ObjectRef<DataResult<TvChannelsDTO>>().apply {
            element = DataResult.success(TvChannelsDTO(listOf(channel(1), channel(2), channel(3))))
        }
        val forInsert = Ref.ObjectRef<List<BaseChannel>?>()
        // 9 is not among the server channels, so only channel 3 is put in the holder.
        channelsListForInsertAsync(listOf(3, 9), forInsert, server)
        assertEquals(listOf(3), forInsert.element!!.map { it.id })
        val forUpdate = Ref.ObjectRef<List<BaseChannel>?>().apply { element = listOf(channel(7)) }
        // An empty id list leaves the holder's list as it was, so channel 7 stays.
        channelsListForUpdateAsync(emptyList(), forUpdate, server)
        assertEquals(listOf(7), forUpdate.element!!.map { it.id })
        channelsListForUpdateAsync(listOf(2, 1), forUpdate, server)
        // The result follows the order of the ids (2, 1), not the server's order.
        assertEquals(listOf(2, 1), forUpdate.element!!.map { it.id })
    }
}
