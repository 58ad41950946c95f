package com.tordanor.android.base_core.domain

import java.io.IOException

enum class InternalErrorResult {
    NO_SESSION,
    NETWORK_EXCEPTION,
    UNKNOWN;

    companion object {
        /** Null for no exception; IO failures are network errors, anything else unknown. */
        fun fromThrowable(ex: Throwable?): InternalErrorResult? = when (ex) {
            null -> null
            is IOException -> NETWORK_EXCEPTION
            else -> UNKNOWN
        }
    }
}
