package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController

/**
 * The keys of the card at [index] of a stb list grid of [itemsPerLine] cards a row. Every key is
 * shown to [onExternalKeyEvents] first. Left from the first column enters the side menu (unless
 * [isNeedIgnoreRequestNavBar]), which returns to [contentRequester]; Up from the first row goes to
 * the header's buttons when [isBundleBtnEnable], or stays when [isNeedBlockTopPositionForMove];
 * Right from a row's last card and Down from the last row stay in the grid. Back enters the menu
 * unless [isDefaultBack] leaves it to the screen.
 */
class DefaultModKeyEventHandler(
    private val isDefaultBack: Boolean,
    private val onExternalKeyEvents: (KeyEvent) -> Unit,
    private val index: Int,
    private val itemsPerLine: Int,
    private val isNeedBlockTopPositionForMove: Boolean,
    private val isBundleBtnEnable: Boolean,
    private val navBarController: NavBarController,
    private val contentRequester: FocusRequester,
    private val headerComponentRequester: FocusRequester,
    private val manager: FocusManager,
    private val isNeedIgnoreRequestNavBar: Boolean,
    private val list: List<BaseNameEntity?>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        onExternalKeyEvents(event)
        if (event.type != KeyEventType.KeyDown) return false
        val column = index % itemsPerLine
        val isFirstRow = index < itemsPerLine
        val isLastRow = index / itemsPerLine == list.lastIndex / itemsPerLine
        return when (event.key) {
            Key.DirectionLeft -> if (column == 0 && !isNeedIgnoreRequestNavBar) openNavBar() else false
            Key.DirectionUp -> when {
                !isFirstRow -> false
                isBundleBtnEnable -> runCatching { headerComponentRequester.requestFocus() }.isSuccess
                else -> isNeedBlockTopPositionForMove
            }
            Key.DirectionRight -> column == itemsPerLine - 1 || index == list.lastIndex
            Key.DirectionDown -> isLastRow
            Key.Back -> if (isDefaultBack) false else openNavBar()
            else -> false
        }
    }

    private fun openNavBar(): Boolean {
        navBarController.updateNavBarState(true, contentRequester)
        manager.moveFocus(FocusDirection.Left)
        return true
    }
}
