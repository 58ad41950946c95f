/*
 * Decides for each key event whether a list item handles it, returning true to mark it handled.
 * The first and last flags let edge items claim arrow keys that point out of the list.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// kind selects which item's key handling is applied
class StbLoginLanguageItemKeyListener(
    private val isLastInList: Boolean,
    private val isFirstInList: Boolean,
    private val kind: Int,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean = keyEvent.run {
        when (kind) {
            // Only KeyDown of Down on the last item, or of Up on the first, is claimed. Every
            // KeyUp and every other key is passed on.
            0 -> when (key) {
                Key.DirectionDown -> if (type == KeyEventType.KeyDown) isLastInList else false
                Key.DirectionUp -> if (type == KeyEventType.KeyDown) isFirstInList else false
                else -> false
            }
            1 -> when (key) {
                // Down is always claimed on KeyUp. On KeyDown it is claimed only when the item is
                // both first and last, which means a one-item list.
                Key.DirectionDown -> type == KeyEventType.KeyUp || (isLastInList && isFirstInList)
                Key.Back -> type != KeyEventType.KeyDown
                else -> true
            }
            2 -> when (key) {
                // For a middle item, isFirstInList is false, so an Up KeyDown returns false and
                // that press is passed on.
                Key.DirectionUp -> type == KeyEventType.KeyUp || isFirstInList
                Key.DirectionDown -> type == KeyEventType.KeyUp || isLastInList
                Key.Back -> type != KeyEventType.KeyDown
                else -> true
            }
            3 -> when (key) {
                Key.DirectionUp -> type == KeyEventType.KeyUp || (isLastInList && isFirstInList)
                Key.Back -> type != KeyEventType.KeyDown
                else -> true
            }
            else -> if (key.let {
                    it == Key.DirectionLeft ||
                        it == Key.DirectionRight ||
                        (it == Key.DirectionUp && isFirstInList) ||
                        (it == Key.DirectionDown && isLastInList)
                }
            ) {
                true
            } else {
                false
            }
        }
    }
}
