package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember

/** The position of the focused item of a list screen's grid, shared by the grid and its header/indicator. */
class StbBaseListScreenStateListener(startPosition: Int) {
    val listGridPosition: MutableIntState = mutableIntStateOf(startPosition)
}

/** The list screen state, starting at [startIndex] (kept across recompositions). */
@Composable
fun rememberedListScreenState(startIndex: Int): StbBaseListScreenStateListener =
    remember { StbBaseListScreenStateListener(startIndex) }
