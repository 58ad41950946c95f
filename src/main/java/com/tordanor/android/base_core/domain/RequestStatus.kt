/*
 * A request's outcome is either the single SUCCESS object or an ERROR, and any of the ERROR's
 * details may be null.
 */
package com.tordanor.android.base_core.domain

sealed class RequestStatus {
    object SUCCESS : RequestStatus()

    data class ERROR(
        val message: String? = null,
        val code: Int? = null,
        val throwable: Throwable? = null,
        val internalError: InternalErrorResult? = null,
    ) : RequestStatus()
}
