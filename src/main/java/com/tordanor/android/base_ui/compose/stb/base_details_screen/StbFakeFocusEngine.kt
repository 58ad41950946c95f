package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

/**
 * The "selected" page of a details pager, kept apart from real focus: focus stays on the page's
 * buttons while Left/Right move [selectedItem] over the [rowCount] pages.
 */
class StbFakeFocusEngine(initialValue: Int, var rowCount: Int, private val onSelectedChanged: (Int) -> Unit) {
    val selectedItem: MutableIntState = mutableIntStateOf(initialValue)

    val isFirst: Boolean get() = selectedItem.intValue <= 0
    val isLast: Boolean get() = selectedItem.intValue >= rowCount - 1

    /** Selects the page at [index] when it is inside the row; true when the selection moved. */
    fun select(index: Int): Boolean {
        if (index < 0 || index >= rowCount || index == selectedItem.intValue) return false
        selectedItem.intValue = index
        onSelectedChanged(index)
        return true
    }

    fun moveLeft(): Boolean = select(selectedItem.intValue - 1)

    fun moveRight(): Boolean = select(selectedItem.intValue + 1)
}

/** The engine of a details pager, starting at [initialValue] (kept across recompositions). */
@Composable
fun rememberedDetailsFakeFocusEngine(
    initialValue: Int,
    rowCount: Int,
    onSelectedChanged: (Int) -> Unit,
): StbFakeFocusEngine {
    val engine = remember { StbFakeFocusEngine(initialValue, rowCount, onSelectedChanged) }
    engine.rowCount = rowCount
    return engine
}

/** The page arrows: the start arrow is hidden on the first page, the end arrow on the last. */
fun Modifier.alphaByGridBorder(isStart: Boolean, focusEngine: StbFakeFocusEngine): Modifier =
    alpha(if ((isStart && focusEngine.isFirst) || (!isStart && focusEngine.isLast)) 0f else 1f)

/** Pages other than the selected one are dimmed. */
fun Modifier.alphaModifier(id: Int, focusEngine: StbFakeFocusEngine): Modifier =
    alpha(if (focusEngine.selectedItem.intValue == id) 1f else UNSELECTED_PAGE_ALPHA)

private const val UNSELECTED_PAGE_ALPHA = 0.4f
