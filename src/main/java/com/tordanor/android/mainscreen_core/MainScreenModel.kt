package com.tordanor.android.mainscreen_core

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.paging.row_paging.RowsPagingSource

/**
 * The home screen: its rows (null while loading), the row last opened (type) and the item opened
 * in it (subSelected).
 */
data class MainScreenModel(
    val source: RowsPagingSource? = null,
    val type: SourceDataType? = null,
    val subSelected: BaseNameEntity? = null,
)

data class MainScreenModelValue(val model: MainScreenModel, val event: Event)

/** A home source with no rows is shown as the empty screen. */
fun RowsPagingSource.isEmpty(): Boolean = rows.isEmpty()
