/*
 * Models the states the channel grid can show: ignored while the whole page loads, loading, empty,
 * or content with its data, scroll state and callbacks.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component

import androidx.compose.foundation.lazy.grid.LazyGridState
import com.tordanor.android.base_core.domain.BaseNameEntity

sealed class TvGridContent {
    data class Content(
        val id: String,
        val data: List<BaseNameEntity>,
        val gridState: LazyGridState,
        val loadPageIfNeed: (Int) -> Unit,
        val channelClick: (BaseNameEntity) -> Unit,
        val bundleClick: (BaseNameEntity) -> Unit,
    ) : TvGridContent()

    /**
     * Empty and Content both take their id from the paging source's identity key.
     */
    data class Empty(val id: String, val categoryId: Int) : TvGridContent()
    data class Loading(val categoryId: Int) : TvGridContent()
    data object Ignore : TvGridContent()
}
