/*
 * Publishes a login domain state to the use case's backing login state flow.
 */
package com.tordanor.android.login_core

import com.tordanor.android.base_core.domain.login.LoginDomainState

suspend fun LoginUseCase.emitLoginState(state: LoginDomainState) {
    _loginStateFlow.emit(state)
}
