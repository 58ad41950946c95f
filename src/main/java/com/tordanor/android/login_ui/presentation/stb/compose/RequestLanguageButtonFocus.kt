/*
 * When isFocused holds true, waits one frame and then passes the language button's focus requester
 * to saveRequest.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_ui.compose.common.saveRequest

import kotlinx.coroutines.android.awaitFrame

suspend fun requestLanguageButtonFocus(langBtnRequester: FocusRequester, isFocused: MutableState<Boolean>) {
    if (isFocused.value) {
        awaitFrame()
        saveRequest(langBtnRequester)
    }
}
