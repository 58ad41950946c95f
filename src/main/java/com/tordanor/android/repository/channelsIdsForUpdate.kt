/*
 * Picks, from the server's update-time list, the ids that are neither being deleted nor inserted
 * and whose stored update value differs from the server's. Only changed existing channels are
 * returned; a null list yields an empty result.
 */
package com.tordanor.android.repository

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.tv_core.UpdateTimeItem

// Ids of stored channels whose update time differs from the server one
suspend fun channelsIdsForUpdate(
        channelsUpdateTimeInfoResult: DataResult<List<UpdateTimeItem>?>,
        oldChannelsList: Map<Int?, String?>?,
        channelsIdsForDelete: List<Int?>,
        channelsIdsForInsert: List<Int?>?

): List<Int> {

    val channelsIdsForUpdate = mutableListOf<Int>()

    // map is used only for its side effect of filling the list.
    channelsUpdateTimeInfoResult.data?.map {
        if (!channelsIdsForDelete.contains(it.id)) {
            if (channelsIdsForInsert?.contains(it.id) != true) {
                val updated = oldChannelsList?.get(it.id)
                // A null stored value means the channel is not stored locally, so it is skipped;
                // stored "a" against server "b" adds the id.
                if (updated != null && it.updated != updated) {
                    it.id?.let { id -> channelsIdsForUpdate.add(id) }
                }
            }
        }
    }

    return channelsIdsForUpdate
}
