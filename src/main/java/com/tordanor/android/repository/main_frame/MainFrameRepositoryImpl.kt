/*
 * Keeps the session alive by time. The moment of the last successful renewal lives in shared
 * preferences, and isSessionExpired compares it with the clock. refreshSession is the only code
 * here that moves that moment, and only on success. A failed renewal therefore leaves the session
 * counted as expired, so the next check asks again.
 */
package com.tordanor.android.repository.main_frame

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InfoMessage
import com.tordanor.android.base_core.sse.SseDataDto
import kotlinx.coroutines.flow.Flow
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.main_frame.MainFrameRepository
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.login.data_source.LoginNetDataSource

/** The session the main frame keeps alive: renewed on the server once SESSION_REFRESH_INTERVAL_MS has passed since the last renewal. */
class MainFrameRepositoryImpl(
    val sharedPreferences: SharedPreferencesGet,
    val netDataSource: MainFrameNetDataSource,
    val loginNetDataSource: LoginNetDataSource,
) : MainFrameRepository {

    override fun isSessionExpired(): Boolean =
        System.currentTimeMillis() - sharedPreferences.getLastSessionRefreshing() >= SESSION_REFRESH_INTERVAL_MS

    override suspend fun refreshSession(): DataResult<Unit> {
        val result = (netDataSource.api as ApiGetImpl).refreshSession() as DataResult<*>
        if (result.requestStatus is RequestStatus.SUCCESS) sharedPreferences.setLastSessionRefreshingTime(System.currentTimeMillis())
        // The status is copied as is, so errors pass through; the data is Unit on success and null
        // otherwise.
        return DataResult(result.requestStatus, Unit.takeIf { result.requestStatus is RequestStatus.SUCCESS })
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getAnnouncement(): DataResult<InfoMessage> = (netDataSource.api as ApiGetImpl).getAnnouncement()

    override fun serverEvents(): Flow<SseDataDto> = (netDataSource.api as ApiGetImpl).serverEvents()

    override fun saveAppLanguage(language: String) = sharedPreferences.saveAppLanguage(language)

    override fun isAutoPlayLastChannelActive(): Boolean = sharedPreferences.getIsAutoPlayLastChannelActive()

    companion object {
        // 60 × 60 × 1000 = 3,600,000 ms, one hour.
        const val SESSION_REFRESH_INTERVAL_MS = 60 * 60 * 1000L
    }
}
