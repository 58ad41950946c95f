/*
 * Holds every setting a simple vertical grid needs and, when invoked as a composable, passes them
 * unchanged to MobileSimpleVerticalGridContent, so a screen can build the block once and later
 * call it like a function.
 */
package com.tordanor.android.base_ui.compose.mobile.components.vertical_grids

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import kotlinx.collections.immutable.PersistentList

/**
 * T only types stubItem, while items and both callbacks work on plain BaseIdEntity.
 */
class MobileSimpleVerticalGridContentBlock<T : BaseIdEntity>(
    private val items: PersistentList<BaseIdEntity?>,
    private val state: LazyGridState,
    private val loadPageIfNeed: (Int) -> Unit,
    private val stubItem: T,
    private val cardWidth: Dp,
    private val contentItem: @Composable (entity: BaseIdEntity) -> Unit,
    private val click: (BaseIdEntity) -> Unit,
    private val cardHeight: Dp,
    private val paddingValues: PaddingValues,
) {
    @Composable
    operator fun invoke() {
        // Arguments are named, so their order here need not match the constructor's order.
        MobileSimpleVerticalGridContent(
            items = items,
            state = state,
            loadPageIfNeed = loadPageIfNeed,
            stubItem = stubItem,
            contentItem = contentItem,
            click = click,
            cardWidth = cardWidth,
            cardHeight = cardHeight,
            paddingValues = paddingValues,
        )
    }
}
