package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester

/**
 * The set-top box exit dialog: whether it is shown, whether leaving the app was confirmed, and the
 * button that takes focus when it opens.
 */
class ExitPopupController {
    val isShowExitPopup: MutableState<Boolean> = mutableStateOf(false)
    val goExitMain: MutableState<Boolean> = mutableStateOf(false)
    val topExitBtnFocusRequester: FocusRequester = FocusRequester()
}
