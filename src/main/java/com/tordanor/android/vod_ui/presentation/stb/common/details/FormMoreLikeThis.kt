package com.tordanor.android.vod_ui.presentation.stb.common.details

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.entity.ListDto

/**
 * The more-like-this row of a details screen: the row's loaded items in their order, less the
 * selected one. The item selected before comes back at its place; when it was not one of the
 * loaded items (opened from elsewhere) it leads the row.
 */
internal fun formMoreLikeThis(
    allItems: List<Any?>,
    oldSelectedItem: BaseNameEntity?,
    selectedItem: BaseNameEntity?,
): ListDto<BaseNameEntity> {
    val items = allItems.filterIsInstance<BaseNameEntity>()
    val others = items.filter { it.id != selectedItem?.id }
    val old = oldSelectedItem?.takeIf { prev -> prev.id != selectedItem?.id && items.none { it.id == prev.id } }
    return ListDto(if (old != null) listOf(old) + others else others)
}
