/*
 * Requests top-grid focus one frame later, and only when the item's nested lock state reads false,
 * so a locked item leaves focus unchanged.
 */
package com.tordanor.android.vod_ui.presentation.stb.common.details

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.android.awaitFrame

internal suspend fun focusTopGridWhenUnlocked(topGridRequester: FocusRequester, isItemLocked: State<State<Boolean>>) {
    if (!isItemLocked.value.value) {
        awaitFrame()
        topGridRequester.requestFocus()
    }
}
