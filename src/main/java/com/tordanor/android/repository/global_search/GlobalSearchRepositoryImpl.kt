/*
 * Runs the server-wide search on the trimmed text; a failed search is returned unchanged. On
 * success, each BaseChannel hit is exchanged for what the TV repository returns for it. Those
 * channel items come first, followed by the other hits in server order.
 */
package com.tordanor.android.repository.global_search

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.global_search.GlobalSearchRepository
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.repository.gateways.net.ApiGetImpl

/** Search over every section on the server; channels come back as the TV repository's channel items. */
class GlobalSearchRepositoryImpl(val netSource: GlobalSearchNetSource, val tvRepository: TVRepository) : GlobalSearchRepository {

    suspend fun search(text: String): DataResult<List<BaseNameEntity>> {
        // Throws ClassCastException if api is any ApiGet other than ApiGetImpl.
        val result = (netSource.api as ApiGetImpl).doGlobalSearAll(text.trim())
        if (result.requestStatus !is RequestStatus.SUCCESS) return result
        val found = result.data.orEmpty()
        val channels = tvRepository.getChannelsItemsByChannel(found.filterIsInstance<BaseChannel>(), false)
        // For hits [Movie A, Channel 1, Show B] the answer is [items for Channel 1, Movie A, Show
        // B].
        return DataResult.success(channels + found.filter { it !is BaseChannel })
    }
}
