/*
 * Holds every setting of a paging-backed vertical grid screen with a header. When invoked during
 * composition, it forwards all seventeen values unchanged to StbBaseVerticalGridNoCard. The values
 * are fixed at construction, so a changed setting needs a new instance. The object only moves
 * arguments and adds no state or logic of its own.
 */
package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.paging.PagingSource

/**
 * Unlike the lazy grid content holder, this one also carries the header name, optional extra
 * header content, a bundle item, an outer modifier and the total card height. contentCard takes
 * its six arguments in this order: the item, its modifier, its interaction source, its focus
 * requester, a composable slot and the index.
 */
class StbBaseVerticalGridNoCardContent(
    private val source: PagingSource<*>,
    private val selectedSubId: Int,
    private val headerName: String,
    private val stub: BaseNameEntity,
    private val listState: LazyGridState,
    private val contentCard: @Composable (BaseNameEntity, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit,
    private val cardWidth: Dp,
    private val totalCardHeight: Dp,
    private val additionalHeaderContent: (@Composable (Any?, Any?) -> Unit)?,
    private val screenStateListener: StbBaseListScreenStateListener,
    private val modifier: Modifier,
    private val onExternalKeyEvents: (KeyEvent) -> Unit = {},
    private val itemsPerLine: Int,
    private val isBundleBtnEnable: Boolean,
    private val isForceEnable: Boolean,
    private val bundleItem: BundleItem,
    private val verticalSpaceBetweenCards: Dp,
) {

    // Must be called from a composable context, and it emits whatever StbBaseVerticalGridNoCard
    // emits.
    @Composable
    operator fun invoke() {
        StbBaseVerticalGridNoCard(
            source = source,
            selectedSubId = selectedSubId,
            headerName = headerName,
            stub = stub,
            listState = listState,
            contentCard = contentCard,
            cardWidth = cardWidth,
            totalCardHeight = totalCardHeight,
            additionalHeaderContent = additionalHeaderContent,
            screenStateListener = screenStateListener,
            modifier = modifier,
            onExternalKeyEvents = onExternalKeyEvents,
            itemsPerLine = itemsPerLine,
            isBundleBtnEnable = isBundleBtnEnable,
            isForceEnable = isForceEnable,
            bundleItem = bundleItem,
            verticalSpaceBetweenCards = verticalSpaceBetweenCards
        )
    }
}
