/*
 * Clears stored login data, the stored pid and the redirect, then returns login to its begin
 * state.
 */
package com.tordanor.android.login_core

suspend fun LoginUseCase.resetLoginAndSetupBeginState() {
    repository.clearLoginStoredData()
    repository.clearStoredPid()
    repository.resetRedirect()
    setupBeginState(null)
}
