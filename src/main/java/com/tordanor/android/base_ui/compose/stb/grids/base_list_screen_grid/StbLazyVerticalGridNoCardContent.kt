/*
 * Holds the settings of a paging-backed lazy vertical grid without a screen header. When invoked
 * during composition, it passes all twenty-three of them unchanged to StbLazyVerticalGridNoCard.
 * Nothing is computed or remembered here. Because every value is fixed when the object is built, a
 * change of data source, list state or flag requires constructing a new instance.
 */
package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.paging.PagingSource

/**
 * contentData receives its six arguments in this order: the entity to draw, its modifier, its
 * interaction source, its focus requester, a composable slot and its index. onExternalKeyEvents
 * defaults to a no-op, so callers that do not handle extra keys can leave it out.
 */
class StbLazyVerticalGridNoCardContent(
    private val contentData: @Composable (BaseNameEntity, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit,
    private val data: PagingSource<*>,
    private val screenStateListener: StbBaseListScreenStateListener,
    private val cardWidth: Dp,
    private val contentPaddingVertical: Dp,
    private val contentPaddingHorizontal: Dp,
    private val stub: BaseNameEntity,
    private val paddingStart: Dp,
    private val paddingEnd: Dp,
    private val listState: LazyGridState,
    private val selectedSubId: Int,
    private val gridCells: GridCells,
    private val onExternalKeyEvents: (KeyEvent) -> Unit = {},
    private val itemsPerLine: Int,
    private val isDefaultBack: Boolean,
    private val isBundleBtnEnable: Boolean,
    private val headerComponentsRequester: FocusRequester,
    private val isForceEnable: Boolean,
    private val isNeedBlockFocusOnTopPosition: Boolean,
    private val blockDefault: Boolean,
    private val withSideEffect: Boolean,
    private val isNeedIgnoreRequestNavBar: Boolean,
    private val verticalSpaceBetweenCards: Dp,
) {

    // Must be called from a composable context; it reads the fields at call time and emits
    // whatever StbLazyVerticalGridNoCard emits.
    @Composable
    operator fun invoke() {
        StbLazyVerticalGridNoCard(
            data = data,
            screenStateListener = screenStateListener,
            contentData = contentData,
            cardWidth = cardWidth,
            contentPaddingVertical = contentPaddingVertical,
            contentPaddingHorizontal = contentPaddingHorizontal,
            stub = stub,
            paddingStart = paddingStart,
            paddingEnd = paddingEnd,
            listState = listState,
            selectedSubId = selectedSubId,
            gridCells = gridCells,
            onExternalKeyEvents = onExternalKeyEvents,
            itemsPerLine = itemsPerLine,
            isDefaultBack = isDefaultBack,
            isBundleBtnEnable = isBundleBtnEnable,
            headerComponentsRequester = headerComponentsRequester,
            isForceEnable = isForceEnable,
            isNeedBlockFocusOnTopPosition = isNeedBlockFocusOnTopPosition,
            blockDefault = blockDefault,
            withSideEffect = withSideEffect,
            isNeedIgnoreRequestNavBar = isNeedIgnoreRequestNavBar,
            verticalSpaceBetweenCards = verticalSpaceBetweenCards,
        )
    }
}
