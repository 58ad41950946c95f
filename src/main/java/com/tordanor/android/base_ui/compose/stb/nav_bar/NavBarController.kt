package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Whether the set-top box menu is shown when nothing is focused in it, and whether it has focus. */
data class NavBarState(
    val isVisibleByDefault: Boolean = true,
    val isFocused: Boolean = false,
)

/**
 * The set-top box side menu's state and its focus hand-over with the screen beside it: leaving a
 * screen's first column to the left enters the menu, and leaving the menu returns to where the
 * user was, or to the screen's basic content.
 */
class NavBarController {
    private val _navBarState: MutableState<NavBarState> = mutableStateOf(NavBarState())
    val navBarState: State<NavBarState> = _navBarState

    /** The focus target a screen names for its content, used when there is no other to return to. */
    private var basicContentRequester: FocusRequester? = null

    /** The item that had focus when the menu took it. */
    private var returnRequester: FocusRequester? = null

    fun getIsFocused(): Boolean = navBarState.value.isFocused

    fun updateBarDefaultVisibility(isVisible: Boolean) {
        _navBarState.value = _navBarState.value.copy(isVisibleByDefault = isVisible)
    }

    fun setBasicContentRequesterForFeature(requester: FocusRequester) {
        basicContentRequester = requester
        returnRequester = null
    }

    /**
     * Focuses or leaves the menu. Entering keeps [requester] to return to; leaving with
     * [isNeedFocusContent] moves focus back to it, or to the basic content.
     */
    fun updateNavBarState(isFocused: Boolean, requester: FocusRequester? = null, isNeedFocusContent: Boolean = true) {
        if (isFocused) {
            if (requester != null) returnRequester = requester
        } else if (isNeedFocusContent) {
            val target = requester ?: returnRequester ?: basicContentRequester
            target?.let { runCatching { it.requestFocus() } }
        }
        _navBarState.value = _navBarState.value.copy(isFocused = isFocused)
    }

    /**
     * Left from the item [requester] focuses: the item is kept to return to from the menu, and focus
     * moves on left as usual (the menu marks itself focused when it takes focus).
     */
    fun onKeyEvent(keyEvent: KeyEvent, requester: FocusRequester): Boolean {
        if (keyEvent.key == Key.DirectionLeft && keyEvent.type == KeyEventType.KeyDown) returnRequester = requester
        return false
    }
}

val LocalNavBarController = compositionLocalOf { NavBarController() }
