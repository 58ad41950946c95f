package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.focus.FocusRequester

/**
 * Remembers which item of a screen part last held focus, so focus can go back to it when the part is
 * entered again. [isFirstFocus] is true until the part has been focused once.
 */
class CustomFocusManager(var isFirstFocus: Boolean) {
    /** The requester of the item to focus on return; null sends focus to the part's default item. */
    var focusRequester: FocusRequester? = null
}
