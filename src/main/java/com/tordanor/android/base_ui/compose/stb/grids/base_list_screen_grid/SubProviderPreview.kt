package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.BaseNameEntity
import kotlinx.coroutines.android.awaitFrame

/**
 * Goes inside a stb list grid's card: while the card ([streamInteractionSource]) has focus, its
 * [index] is the grid's position in [screenStateListener]. The card of [selectedSubId] takes focus
 * through [subsListParentRequester] when it is first drawn, if [isForceEnable], or else unless
 * [blockDefault]. With [withSideEffect] the position also follows the selected card before it is
 * focused.
 */
@Composable
fun SubProviderPreview(
    screenStateListener: StbBaseListScreenStateListener,
    index: Int,
    subsListParentRequester: FocusRequester,
    selectedSubId: Int,
    currentItem: BaseNameEntity,
    streamInteractionSource: MutableInteractionSource,
    isForceEnable: Boolean,
    blockDefault: Boolean,
    withSideEffect: Boolean,
) {
    val isFocused by streamInteractionSource.collectIsFocusedAsState()
    LaunchedEffect(isFocused) {
        if (isFocused) screenStateListener.listGridPosition.intValue = index
    }
    LaunchedEffect(currentItem.id) {
        if (currentItem.id != selectedSubId || !(isForceEnable || !blockDefault)) return@LaunchedEffect
        if (withSideEffect) screenStateListener.listGridPosition.intValue = index
        // The card's requester is attached once the frame is laid out.
        awaitFrame()
        runCatching { subsListParentRequester.requestFocus() }
    }
}
