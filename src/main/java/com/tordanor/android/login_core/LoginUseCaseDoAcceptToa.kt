/*
 * Accepts the terms: shows the request state, calls the accept endpoint, and on success loads
 * subscription data through processEnvironment. Errors and thrown exceptions both go to
 * handleErrorStatus.
 */
package com.tordanor.android.login_core

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus

suspend fun LoginUseCase.doAcceptToa() {
    val newState = loginModel.changeStateToRequest()
    applyState(newState, false, null)

    val requestResult = try {
        repository.netDataSource.api.acceptToA()
    } catch (se: Exception) {
        DataResult.error<Boolean>(se.message, null, se)
    }
    // A status that is neither success nor error leaves the flow unchanged.
    if (requestResult.requestStatus is RequestStatus.SUCCESS) {
        processEnvironment()
    } else if (requestResult.requestStatus is RequestStatus.ERROR) {
        handleErrorStatus(requestResult.requestStatus, requestResult, null)
    }
}
