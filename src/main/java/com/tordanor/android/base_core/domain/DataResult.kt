package com.tordanor.android.base_core.domain

/**
 * Outcome of a data request: the status and, on success, the data. Errors carry no data.
 */
data class DataResult<out T>(val requestStatus: RequestStatus, val data: T?) {
    companion object {
        fun <T> success(data: T): DataResult<T> = DataResult(RequestStatus.SUCCESS, data)

        /**
         * An error result. When no internal error is given it is derived from the exception, so a
         * network failure reads as NETWORK_EXCEPTION.
         */
        fun <T> error(
            message: String? = null,
            code: Int? = null,
            ex: Throwable? = null,
            internal: InternalErrorResult? = null,
        ): DataResult<T> = DataResult(
            RequestStatus.ERROR(message ?: ex?.message, code, ex, internal ?: InternalErrorResult.fromThrowable(ex)),
            null,
        )
    }
}
