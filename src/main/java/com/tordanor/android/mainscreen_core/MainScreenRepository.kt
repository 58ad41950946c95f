package com.tordanor.android.mainscreen_core

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.paging.PagingSource

/**
 * The home screen's data: the rows it shows in the server's order (banners, continue watching,
 * channels, movies, TV shows, bundles, partner products) and a paging source per row.
 */
interface MainScreenRepository {
    suspend fun getMainScreenRows(): DataResult<List<SourceDataType>>
    fun getRowSource(type: SourceDataType): PagingSource<BaseNameEntity>
}
