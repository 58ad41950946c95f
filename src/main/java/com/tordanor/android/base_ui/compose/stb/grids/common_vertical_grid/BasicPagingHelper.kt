package com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.paging.PagingSource

/**
 * The list a paged stb grid or row draws: [content] starts with what [source] holds and follows
 * every page it loads while [collect] runs. Null entries are items not loaded yet.
 */
class BasicPagingHelper(private val source: PagingSource<out BaseNameEntity>) {
    val content: MutableState<List<BaseNameEntity?>> = mutableStateOf(source.dataList)

    suspend fun collect() {
        source.linkListFlow().collect { content.value = it }
    }
}
