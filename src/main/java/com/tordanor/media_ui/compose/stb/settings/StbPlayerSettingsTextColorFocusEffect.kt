package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.CustomSubsColor
import kotlinx.coroutines.CoroutineScope

/**
 * Focus the item when it belongs to the currently selected text color.
 */
class StbPlayerSettingsTextColorFocusEffect(
    private val selectedColor: CustomSubsColor,
    private val color: CustomSubsColor,
    private val requester: FocusRequester,
) {

    operator fun invoke(scope: CoroutineScope) {
        // Only the tile matching the selected color requests focus; the requester must already be
        // attached.
        if (selectedColor == color) {
            requester.requestFocus()
        }
    }
}
