package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

/** The position of the focused item of a list screen's grid, shared by the grid and its header/indicator. */
class StbBaseListScreenStateListener(startPosition: Int) {
    val listGridPosition: MutableIntState = mutableIntStateOf(startPosition)

    /**
     * Goes inside a grid card: while the card ([sourceItem]) has focus, its index is the grid's
     * position. The card of the selected item ([resultSelectedId] == [thisItemId]) takes focus when
     * the selection comes to it, unless focus is held elsewhere ([isInSettingsMode] false).
     */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    fun StbGridSelectedProvider(
        currentItemIndex: Int,
        requester: FocusRequester,
        resultSelectedId: Int?,
        thisItemId: Int,
        sourceItem: MutableInteractionSource,
        isInPipMode: Boolean,
        isInSettingsMode: Boolean,
        isNeedScroll: Boolean,
    ) {
        val isFocused by sourceItem.collectIsFocusedAsState()
        LaunchedEffect(isFocused) {
            if (isFocused) listGridPosition.intValue = currentItemIndex
        }
        LaunchedEffect(resultSelectedId) {
            if (isInSettingsMode && resultSelectedId != null && resultSelectedId == thisItemId) {
                runCatching { requester.requestFocus() }
            }
        }
    }
}

/** The list screen state, starting at [startIndex] (kept across recompositions). */
@Composable
fun rememberedListScreenState(startIndex: Int): StbBaseListScreenStateListener =
    remember { StbBaseListScreenStateListener(startIndex) }
