/*
 * Loads the user's account info straight from the network API, and exceptions reach the caller.
 */
package com.tordanor.android.login_core

import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo

internal suspend fun LoginUseCase.loadUserAccountInfo(): UserAccountInfo {
    return repository.netDataSource.api.getUserAccountInfo()
}
