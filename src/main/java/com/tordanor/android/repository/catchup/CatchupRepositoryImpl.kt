package com.tordanor.android.repository.catchup

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.repository.gateways.net.ApiGetImpl

/**
 * Catch-up: the channels the package records (kept in the local store, which answers while the
 * server can't) and each channel's finished programmes.
 */
class CatchupRepositoryImpl(val netSource: CatchupNetDataSource, val localSource: CatchupLocalDataSource) {
    private val api get() = netSource.api as ApiGetImpl

    suspend fun getAvailableCatchups(): DataResult<List<CatchupItem>> {
        val result = api.getAvailableCathupsForPackage()
        if (result.requestStatus is RequestStatus.SUCCESS) {
            localSource.saveCatchups(result.data.orEmpty())
            return result
        }
        val stored = localSource.getCatchups()
        return if (stored.isEmpty()) result else DataResult.success(stored)
    }

    /** The channel's finished programmes in its catch-up window, newest first. */
    suspend fun getProgrammes(channelId: Int, pageSize: Int): DataResult<List<CatchupProgramme>> = api.getProgrammesForCatchup(channelId, pageSize)
}
