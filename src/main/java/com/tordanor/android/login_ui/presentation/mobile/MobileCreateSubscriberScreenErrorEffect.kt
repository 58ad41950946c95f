/*
 * Copies an incoming error block into Compose state, marks the error as shown exactly when it is
 * non-null, and clears isSpamDisabledInputs on every call.
 */
package com.tordanor.android.login_ui.presentation.mobile

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock

internal fun mobileCreateSubscriberScreenErrorEffect(loginStateErrorBlock: LoginStateErrorBlock?, errorState: MutableState<LoginStateErrorBlock?>, showError: MutableState<Boolean>, isSpamDisabledInputs: MutableState<Boolean>) {
    errorState.value = loginStateErrorBlock
    showError.value = errorState.value != null
    isSpamDisabledInputs.value = false
}
