/*
 * Focus callbacks for a row, each delegating to a shared StbGridFocusController. The properties
 * callback makes the row container itself unfocusable. On focus entry, it redirects to the
 * controller's last focus requester, or to the default requester when none is stored. The
 * focus-state callback asks the controller to request its last focus when focus arrives. The
 * Boolean callback writes the controller's restore flag, which the restore effects read.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

private class StbRowFocusLambda(
    private val controller: StbGridFocusController,
    private val catchErrors: Boolean = false,
) : Function1<FocusProperties, Unit> {
    override fun invoke(focusProperties: FocusProperties) {
        focusProperties.canFocus = false
        focusProperties.enter = StbRowFocusLambda2(
            controller = controller,
            catchErrors = catchErrors,
        )
    }
}

private class StbRowFocusLambda2(
    private val controller: StbGridFocusController,
    private val catchErrors: Boolean = false,
): Function1<FocusDirection, FocusRequester> {
    override fun invoke(direction: FocusDirection): FocusRequester {
        // With catchErrors false, any exception thrown while reading the requester propagates to
        // the caller.
        if (!catchErrors) return controller.lastFocusRequester ?: FocusRequester.Default
        // Falls back to the default requester if reading the last one fails
        return try {
            controller.lastFocusRequester ?: FocusRequester.Default
        } catch (e: Exception) {
            FocusRequester.Default
        }
    }
}

private class StbRowFocusLambda3(
    private val controller: StbGridFocusController,
): Function1<FocusState, Unit> {
    override fun invoke(it: FocusState) {
        if (it.isFocused) {
            controller.requestLastFocus()
        }
    }
}

private class StbRowFocusLambda4(
    private val controller: StbGridFocusController,
): Function1<Boolean, Unit> {
    override fun invoke(isNeedRestore: Boolean) {
        controller.isNeedRestore = isNeedRestore
    }
}
