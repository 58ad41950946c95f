/*
 * Calls saveRequest on the requester only when the track is selected and the caller allows
 * focusing.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.common.saveRequest

suspend fun saveTrackFocus(track: Track, canBeFocused: Boolean, requester: FocusRequester) {
    if (track.isSelected && canBeFocused) {
        requester.saveRequest()
    }
}
