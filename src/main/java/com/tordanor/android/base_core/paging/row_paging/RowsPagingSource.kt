package com.tordanor.android.base_core.paging.row_paging

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.paging.PagingSource

/** The rows of a home screen in order, each with its own paging source. */
class RowsPagingSource(
    private val rowSources: List<Pair<SourceDataType, PagingSource<BaseNameEntity>>>,
) : DataProvider {
    override val rows: List<SourceDataType>
        get() = rowSources.map { it.first }

    override fun rowSource(type: SourceDataType): PagingSource<BaseNameEntity>? =
        rowSources.firstOrNull { it.first == type }?.second
}
