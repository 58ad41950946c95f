package com.tordanor.android.repository.epg

import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import java.util.concurrent.TimeUnit

/** The guide: each channel's programmes in a time window, from the server, in time order. */
class EpgRepositoryImpl(val netSource: EpgNetDataSource, val sharedPrefSource: EpgSharedPrefDataSource) {

    /** Programmes per channel id between two times (epoch milliseconds). */
    suspend fun getEpgProgrammes(channelIds: List<Int>, fromMillis: Long, toMillis: Long): DataResult<Map<Int, List<EpgProgramme>>> =
        (netSource.api as ApiGetImpl).getEpgProgrammes(channelIds, (fromMillis / 1000).toString(), (toMillis / 1000).toString())

    /** The guide's default window: from the start of the catch-up days before today to the end of tomorrow (the device's days). */
    fun getGuideWindow(now: Long): LongRange {
        val dayStart = DateFormatUtils.localDayStart(now)
        val from = dayStart - TimeUnit.DAYS.toMillis(sharedPrefSource.sharedPreferencesGet.getCatchupDaysCount().toLong())
        return from until dayStart + TimeUnit.DAYS.toMillis(2)
    }
}
