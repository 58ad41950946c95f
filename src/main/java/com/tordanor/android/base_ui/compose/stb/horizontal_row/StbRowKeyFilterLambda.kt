/*
 * Key filter for one row item that returns true to stop the event from going further.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

import kotlinx.collections.immutable.PersistentList

private class StbRowKeyFilterLambda(
    private val index: Int,
    private val items: PersistentList<Any>,
) : Function1<KeyEvent, Boolean> {
    // Consumes horizontal moves past either end of the row
    override fun invoke(it: KeyEvent): Boolean {
        // Example: with 5 items, Right at index 4 or Left at index 0 returns true, while Right at
        // index 2 returns false.
        val processKey = (it.key == Key.DirectionRight && index == items.lastIndex) ||
            (it.key == Key.DirectionLeft && index == 0)
        return processKey
    }
}
