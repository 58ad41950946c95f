package com.tordanor.android.repository.push

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.push.PushToken

/** Registers the device's push token with the backend. */
class PushRepositoryImpl(val netDataSource: PushNetDataSource) {
    suspend fun sendPushToken(token: PushToken): DataResult<Boolean> = netDataSource.api.sendPushToken(token)
}
