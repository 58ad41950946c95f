/*
 * Supplies the focus requester to restore for a row: the controller's last requester, or
 * FocusRequester.Default when that is null or reading it throws.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.ui.focus.FocusRequester

class StbGridFocusRequesterProvider internal constructor(private val controller: StbGridFocusController) :
    Function0<FocusRequester> {

    override fun invoke(): FocusRequester {
        return try {
            controller.lastFocusRequester ?: FocusRequester.Default
        } catch (_: Exception) {
            FocusRequester.Default
        }
    }

}
