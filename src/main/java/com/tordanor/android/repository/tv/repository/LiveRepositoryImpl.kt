package com.tordanor.android.repository.tv.repository

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.data_db.db.tv.TvDbSourceImpl
import com.tordanor.android.repository.channelsIdsForDelete
import com.tordanor.android.repository.channelsIdsForInsert
import com.tordanor.android.repository.channelsIdsForUpdate
import com.tordanor.android.repository.channelsListForInsertAsync
import com.tordanor.android.repository.channelsListForUpdateAsync
import com.tordanor.android.repository.tv.TvChannelsDTO
import com.tordanor.android.repository.tv.data_source.TvNetDataSource
import kotlin.jvm.internal.Ref

/** Live channels: the server's list kept in the local store by the channel sync. */
class LiveRepositoryImpl(val netSource: TvNetDataSource, val dbSource: TvDbSourceImpl) {

    /**
     * One channel sync: compares the server's update times with the stored ones, then stores the
     * new and changed channels and drops the ones the server no longer reports. Returns the three
     * id lists (insert, update, delete); a failed server call leaves the store as it was.
     */
    suspend fun syncChannels(): DataResult<Triple<List<Int>, List<Int>, List<Int>>> {
        val updateTimes = netSource.api.getUpdateTimeForTvChannels()
        if (updateTimes.requestStatus !is RequestStatus.SUCCESS) return DataResult(updateTimes.requestStatus, null)
        val newIdResult = Ref.ObjectRef<List<Int?>?>().apply { element = updateTimes.data?.map { it.id } }
        val oldChannels = dbSource.getChannelsIdTimeDto()

        val forInsert = channelsIdsForInsert(oldChannels, newIdResult)
        val forDelete = channelsIdsForDelete(oldChannels, newIdResult)
        val forUpdate = channelsIdsForUpdate(updateTimes, oldChannels, forDelete, forInsert)

        if (forInsert.isNotEmpty() || forUpdate.isNotEmpty()) {
            val newChannels = Ref.ObjectRef<DataResult<TvChannelsDTO>>().apply { element = netSource.api.getTvChannelsList(null, false) }
            if (newChannels.element.requestStatus !is RequestStatus.SUCCESS) return DataResult(newChannels.element.requestStatus, null)
            val insertList = Ref.ObjectRef<List<BaseChannel>?>()
            val updateList = Ref.ObjectRef<List<BaseChannel>?>()
            channelsListForInsertAsync(forInsert, insertList, newChannels)
            channelsListForUpdateAsync(forUpdate, updateList, newChannels)
            dbSource.syncChannels(insertList.element.orEmpty() + updateList.element.orEmpty(), forDelete)
        } else if (forDelete.isNotEmpty()) {
            dbSource.syncChannels(emptyList(), forDelete)
        }
        return DataResult.success(Triple(forInsert, forUpdate, forDelete))
    }

    suspend fun getStoredChannels(): List<BaseChannel> = dbSource.getChannels()
}
