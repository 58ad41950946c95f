/*
 * Wraps StbEpgGrid for the set-top program guide. It moves focus to the grid whenever the scroll
 * position changes. It takes the row count from the controller's data list, which becomes 0 when
 * the source or list is null, and the column count from the dimensions' intervals.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import kotlin.reflect.KFunction

@Composable
internal fun StbEpgGridLambda(
    scrollPosition: Int?,
    dimensions: ProgramGuidePxDimensions,
    onProgramClick: KFunction<Unit>,
    onChannelClick: KFunction<Unit>,
    controller: StbEpgController,
    focusedCell: Pair<Int, Int>,
    gridFocusRequester: FocusRequester,
    channelsFocusRequester: FocusRequester,
    programsFocusRequester: FocusRequester,
    onFocusChange: KFunction<Unit>,
    selectedIndex: Int?,
) {
    // Keyed on scrollPosition, so the grid is refocused on first composition and again each time
    // the value changes, including to or from null.
    LaunchedEffect(scrollPosition) {
        gridFocusRequester.requestFocus()
    }
    StbEpgGrid(
        dimensions,
        onProgramClick,
        onChannelClick,
        controller.source?.dataList?.size ?: 0,
        dimensions.intervals.size,
        focusedCell,
        gridFocusRequester,
        channelsFocusRequester,
        programsFocusRequester,
        onFocusChange,
        selectedIndex,
    )
}
