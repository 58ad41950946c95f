package com.tordanor.android.error_core.entity

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.RequestStatus

/** What ErrorUseCase reports to the error screen. */
sealed class ErrorEvent : Event {
    /** The error to show: requestStatus is the state now, errorModel the request that failed. */
    data class ErrorStartEvent(val requestStatus: RequestStatus, val errorModel: DataResult<Any?>?) : ErrorEvent()
}
