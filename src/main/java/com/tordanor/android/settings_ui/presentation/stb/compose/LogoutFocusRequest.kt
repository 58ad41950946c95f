/*
 * When the previous settings state is LogOut, waits one frame, then calls saveRequest on the
 * logout requester; any other state, null included, returns immediately.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_ui.compose.common.saveRequest
import com.tordanor.android.settings_core.SettingsDomainState

import kotlinx.coroutines.android.awaitFrame

class LogoutFocusRequest(
    private val previousDomainState: SettingsDomainState?,
    private val logoutRequester: FocusRequester,
) {
    suspend fun run() {
        if (previousDomainState is SettingsDomainState.LogOut) {
            awaitFrame()
            logoutRequester.saveRequest()
        }
    }
}
