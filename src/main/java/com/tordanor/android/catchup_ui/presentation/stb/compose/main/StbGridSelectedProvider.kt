package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener

/** The list state's selection marker for a programme cell, under the names the programme cards call it with. */
@Composable
internal fun StbGridSelectedProvider(
    screenStateListener: StbBaseListScreenStateListener,
    index: Int,
    curFocusRequester: FocusRequester,
    resultSelectedItemId: Int?,
    currentItemId: Int,
    sourceItem: MutableInteractionSource,
    changeSelectedModelOnFocus: Boolean,
    focusEnabled: Boolean,
    isNeedScroll: Boolean,
) = screenStateListener.StbGridSelectedProvider(
    index, curFocusRequester, resultSelectedItemId, currentItemId, sourceItem, changeSelectedModelOnFocus, focusEnabled, isNeedScroll,
)
