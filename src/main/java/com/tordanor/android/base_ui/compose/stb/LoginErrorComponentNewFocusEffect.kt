/*
 * Requests focus on the given requester at once, on every call.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.focus.FocusRequester

fun LoginErrorComponentNewFocusEffect(
    focusRequester: FocusRequester
) {
    focusRequester.requestFocus()
}
