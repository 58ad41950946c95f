/*
 * Requests focus for one background row when its background equals the selected one; a row with
 * any other background leaves focus unchanged.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.CustomSubsBackground
import kotlinx.coroutines.CoroutineScope

/**
 * Focus the item when it belongs to the currently selected background.
 */
class StbPlayerSettingsBackgroundFocusEffect(
    private val selectedBackground: CustomSubsBackground,
    private val background: CustomSubsBackground,
    private val requester: FocusRequester,
) {
    operator fun invoke(scope: CoroutineScope) {
        if (selectedBackground == background) {
            requester.requestFocus()
        }
    }
}
