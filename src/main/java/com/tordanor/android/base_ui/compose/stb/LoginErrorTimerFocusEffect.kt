/*
 * Only when try-again is enabled, suspends until the next frame and then hands the requester to
 * saveRequest; otherwise it returns at once.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.common.saveRequest
import kotlinx.coroutines.android.awaitFrame

internal suspend fun LoginErrorTimerFocusEffect(
    enableTryAgain: Boolean,
    focusRequester: FocusRequester
) {
    if (enableTryAgain) {
        awaitFrame()
        focusRequester.saveRequest()
    }
}
