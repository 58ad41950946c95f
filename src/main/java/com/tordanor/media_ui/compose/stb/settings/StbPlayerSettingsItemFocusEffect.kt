/*
 * Suspends for one frame and then makes the focus request, but only for an item flagged as focused
 * by default; other items return at once.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.common.saveRequest
import kotlinx.coroutines.android.awaitFrame

/**
 * If focused by default, requests focus after the next frame.
 */
class StbPlayerSettingsItemFocusEffect(
    private val isFocusedByDefault: Boolean,
    private val focusRequester: FocusRequester,
) {

    suspend operator fun invoke() {
        if (isFocusedByDefault) {
            awaitFrame()
            focusRequester.saveRequest()
        }
    }
}
