package com.tordanor.android.base_core.paging.row_paging

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.paging.PagingSource

/** The rows of a screen made of rows (home): each row's source type and its items. */
interface DataProvider {
    val rows: List<SourceDataType>
    fun rowSource(type: SourceDataType): PagingSource<BaseNameEntity>?
}
