/*
 * Handles a default login action by running loginDefault unforced and with no reason.
 */
package com.tordanor.android.login_core

suspend fun LoginUseCase.loginDefaultOnAction() {
    loginDefault(isForced = false, reason = null)
}
