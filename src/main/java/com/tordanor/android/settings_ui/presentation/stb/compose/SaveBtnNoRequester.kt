/*
 * Suspends until the next Android frame, then hands the requester to saveRequest.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.common.saveRequest
import kotlinx.coroutines.android.awaitFrame

suspend fun saveBtnNoRequester(
    btnNoRequester: FocusRequester,

    ) {
    awaitFrame()
    saveRequest(btnNoRequester)
}
