package com.tordanor.android.base_core.domain.request_model

/** A page request: page number (from 0) and items per page. */
open class BaseRequestModel(
    val page: Int,
    val count: Int,
) {
    override fun equals(other: Any?): Boolean =
        other is BaseRequestModel && other.javaClass == javaClass && other.page == page && other.count == count

    override fun hashCode(): Int = 31 * page + count

    override fun toString(): String = "BaseRequestModel(page=$page, count=$count)"
}
