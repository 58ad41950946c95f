package com.tordanor.android.repository

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.jvm.internal.Ref

class ChannelSyncTest {
    private fun ids(vararg id: Int?) = Ref.ObjectRef<List<Int?>?>().apply { element = id.toList() }

    @Test
    fun insertListHoldsOnlyServerIdsNotStoredYet() = runBlocking {
        val stored = mapOf<Int?, String?>(1 to "a", 2 to "b")
        assertEquals(listOf(3, 4), channelsIdsForInsert(stored, ids(1, 3, null, 2, 4)))
        assertEquals(listOf(1, 3), channelsIdsForInsert(null, ids(1, null, 3)))
        assertEquals(emptyList<Int>(), channelsIdsForInsert(stored, Ref.ObjectRef()))
    }

    @Test
    fun deleteListHoldsStoredIdsTheServerDropped() = runBlocking {
        val stored = mapOf<Int?, String?>(1 to "a", 2 to "b", null to "x")
        assertEquals(listOf(2), channelsIdsForDelete(stored, ids(1, 3)))
        assertEquals(emptyList<Int>(), channelsIdsForDelete(stored, Ref.ObjectRef()))
        assertEquals(emptyList<Int>(), channelsIdsForDelete(null, ids(1)))
    }
}
