package com.tordanor.android.error_core.entity

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.RequestStatus

/** What the error screen shows. */
sealed class ErrorUiModel {
    /** Nothing to show yet. */
    object LoadingError : ErrorUiModel()

    /** The device could not reach the server. */
    object NetworkError : ErrorUiModel()

    /** The server answered with an error; code and message as it sent them, when it did. */
    data class ServerError(val code: Int?, val message: String?) : ErrorUiModel()
}

/**
 * The error screen's model for a request state: a network failure, or a server error with the
 * code and message of the state (the failed request's when the state has none). A success has
 * nothing to show.
 */
fun generateErrorUiModel(requestStatus: RequestStatus, errorModel: DataResult<Any?>?): ErrorUiModel = when (requestStatus) {
    RequestStatus.SUCCESS -> ErrorUiModel.LoadingError
    is RequestStatus.ERROR -> {
        val failed = errorModel?.requestStatus as? RequestStatus.ERROR
        if (requestStatus.internalError == InternalErrorResult.NETWORK_EXCEPTION) {
            ErrorUiModel.NetworkError
        } else {
            ErrorUiModel.ServerError(requestStatus.code ?: failed?.code, requestStatus.message ?: failed?.message)
        }
    }
}
