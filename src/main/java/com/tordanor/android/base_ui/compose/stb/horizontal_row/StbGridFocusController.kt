package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.common.saveRequest

/**
 * Remembers which item of a set-top box row or grid had focus, so focus entering the row again
 * (or the row coming back after its items were rebuilt) lands on that item rather than the first.
 */
class StbGridFocusController {
    /** The requester of the item that had focus last; null before any item had it. */
    var lastFocusRequester: FocusRequester? = null
        private set

    /** The index of that item, as the row reports it. */
    var lastFocusedIndex: Int? = null

    /** Set when focus must go back to the last item once it is composed again. */
    var isNeedRestore: Boolean = false

    fun updateLastFocusRequester(requester: FocusRequester, isFocused: Boolean) {
        if (isFocused) lastFocusRequester = requester
    }

    fun requestLastFocus() {
        lastFocusRequester?.saveRequest()
    }
}
