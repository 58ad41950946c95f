package com.tordanor.android.base_core.paging

/** One requested page: number is the page index asked for. */
sealed class PagingWrapper<T>(open val number: Int)

class SuccessPagingWrapper<T>(
    val first: Boolean,
    val last: Boolean,
    val content: List<T>,
    override val number: Int,
    val totalElements: Int,
) : PagingWrapper<T>(number)

/** A page that failed to load; it is requested again on the next access. */
class ErrorPagingWrapper<T>(override val number: Int) : PagingWrapper<T>(number)
