/*
 * Sets the controls flag to true only for VisibilityState.Full, and to false for every other
 * state.
 */
package com.tordanor.media_ui.compose.mobile.object_style

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState

fun syncVisibleControls(visibilityState: State<VisibilityState>, isVisibleControls: MutableState<Boolean>) {
    isVisibleControls.value = visibilityState.value is VisibilityState.Full
}
