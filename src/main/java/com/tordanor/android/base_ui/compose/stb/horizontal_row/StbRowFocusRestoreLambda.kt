/*
 * Disposable-effect bodies run for each row item and compare the item's index with the selected
 * index. On a match, both record the item's requester as the controller's last one. Otherwise, the
 * second variant acts only on the item at the controller's last focused index: it clears the
 * restore flag and requests focus only if the flag was set. Neither registers any cleanup.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.focus.FocusRequester

private class StbRowFocusRestoreLambda(
    private val selectedIndex: Int?,
    private val index: Int,
    private val controller: StbGridFocusController,
    private val requester: FocusRequester,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(dScope: DisposableEffectScope): DisposableEffectResult {
        if (selectedIndex == index) controller.updateLastFocusRequester(requester, true)
        return dScope.onDispose {
        }
    }
}

private class StbRowFocusRestoreLambda2(
    private val selectedIndex: Int?,
    private val index: Int,
    private val controller: StbGridFocusController,
    private val requester: FocusRequester,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(dScope: DisposableEffectScope): DisposableEffectResult {
        if (selectedIndex == null || selectedIndex != index) {
            controller.lastFocusedIndex?.let {
                if (index == it) {
                    // Reading the flag and clearing it before requesting focus makes the restore
                    // fire only once for each time the flag is set.
                    val needRestore = controller.isNeedRestore
                    controller.isNeedRestore = false
                    if (needRestore) controller.requestLastFocus()
                }
            }
        } else {
            controller.updateLastFocusRequester(requester, true)
        }
        return dScope.onDispose { }
    }
}
