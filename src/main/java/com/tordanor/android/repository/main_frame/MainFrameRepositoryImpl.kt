package com.tordanor.android.repository.main_frame

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.main_frame.MainFrameRepository
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.login.data_source.LoginNetDataSource

/**
 * The session the main frame keeps alive: it counts as expired once SESSION_REFRESH_INTERVAL_MS
 * has passed since the last refresh (never refreshed: expired), and a refresh asks the server.
 */
class MainFrameRepositoryImpl(
    private val sharedPreferences: SharedPreferencesGet,
    private val netDataSource: MainFrameNetDataSource,
    private val loginNetDataSource: LoginNetDataSource,
) : MainFrameRepository {

    override fun isSessionExpired(): Boolean =
        System.currentTimeMillis() - sharedPreferences.getLastSessionRefreshing() >= SESSION_REFRESH_INTERVAL_MS

    override suspend fun refreshSession(): DataResult<Unit> {
        val result = netDataSource.api.refreshSession() as DataResult<*>
        if (result.requestStatus !is RequestStatus.SUCCESS) return DataResult(result.requestStatus, null)
        sharedPreferences.setLastSessionRefreshingTime(System.currentTimeMillis())
        return DataResult.success(Unit)
    }

    companion object {
        const val SESSION_REFRESH_INTERVAL_MS = 60 * 60 * 1000L
    }
}
