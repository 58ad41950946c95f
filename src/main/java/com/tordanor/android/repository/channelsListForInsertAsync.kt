/*
 * Turns the ids chosen for insertion into channel objects by looking each one up in the fetched
 * server channel list. The result is written into the shared reference instead of being returned.
 */
package com.tordanor.android.repository

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.repository.tv.TvChannelsDTO

import kotlin.jvm.internal.Ref

suspend fun channelsListForInsertAsync(
        channelsIdsForInsert: List<Int?>,
        channelsListForInsert: Ref.ObjectRef<List<BaseChannel>?>,
        newChannelsResult: Ref.ObjectRef<DataResult<TvChannelsDTO>>
) {

    // With no ids, the reference keeps its previous value rather than being cleared.
    if (channelsIdsForInsert.isNotEmpty()) {
        // Order follows the id list, and ids with no matching channel are dropped. A null server
        // payload throws here.
        channelsListForInsert.element = channelsIdsForInsert.mapNotNull { idItem ->
            newChannelsResult.element.data!!.channels.firstOrNull { item ->
                idItem == item.id
            }?.let { channel ->
                channel
            }
        }
    }
}
