package com.tordanor.android.base_ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType

/**
 * What one row of a rows screen (home) is built from: its source type and loaded items
 * ([content]), the width it may take and its own scroll state, kept while the screen scrolls.
 */
data class RowsCreationData(
    val content: Content,
    val width: Dp,
    val state: LazyListState,
) {
    /** A row's source type and its items in order (a trailing see-all item included). */
    data class Content(
        val type: SourceDataType,
        val items: List<BaseNameEntity>,
    )
}
