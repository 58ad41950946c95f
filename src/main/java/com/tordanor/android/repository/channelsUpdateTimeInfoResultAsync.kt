/*
 * Fetches per-channel update times from the network API and stores their ids in the shared
 * reference used by the insert comparison. It returns the full result for the update comparison.
 */
package com.tordanor.android.repository

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.tv_core.UpdateTimeItem
import com.tordanor.android.repository.tv.repository.LiveRepositoryImpl

import kotlin.jvm.internal.Ref

suspend fun channelsUpdateTimeInfoResultAsync(
        repository: TVRepositoryImpl,
        newIdResult: Ref.ObjectRef<List<Int?>?>

): DataResult<List<UpdateTimeItem>?> {
    // The cast throws if the live repository is any other implementation.
    val channelsUpdateTimeInfoResult = (repository.liveRepository as LiveRepositoryImpl).netSource.api.getUpdateTimeForTvChannels()

    // If data is null, let still runs and sets the reference to null.
    channelsUpdateTimeInfoResult.data?.map {
        it.id
    }.let { idItemList ->
        newIdResult.element = idItemList
    }

    return channelsUpdateTimeInfoResult
}
