/*
 * Activates a chosen profile: saves it as the default, asks the server to activate it (or assumes
 * success in guest mode) while account info loads in parallel, then on success updates stored and
 * in-memory config and tells the master brain that login or re-login finished. Every path clears
 * the re-login flag.
 */
package com.tordanor.android.login_core

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.AppStateHandlerProvider
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.main_frame.BrainAction

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun LoginUseCase.activateProfile(profile: Profile) {

    coroutineScope {
        // The default profile id and name are saved before the request, so they stay stored even
        // when activation fails.
        repository.loginSharedPrefDataSource.sharedPreferencesGet.saveDefaultProfileId(profile.id)
        repository.loginSharedPrefDataSource.sharedPreferencesGet.saveDefaultProfileName(profile.name)
        // Account info is loaded in parallel with the profile activation request
        val userAccountInfoDeferred = async { runCatching { loadUserAccountInfo() } }
        val requestResult = try {
            // Guest mode skips the network and returns a success that carries the profile id.
            if (AppConfigProvider.config.isGuestMode()) {
                DataResult.success(profile.id)
            } else {
                repository.netDataSource.api.activateProfile(profile.id)
            }
        } catch (se: Exception) {
            DataResult.error<Any>(se.message, null, se)
        }

        if (requestResult.requestStatus != RequestStatus.SUCCESS) {
            // A missing session resets to the begin state instead of going through error handling.
            if ((requestResult.requestStatus as? RequestStatus.ERROR)?.internalError == InternalErrorResult.NO_SESSION) {
                setupBeginState(null)
                loginModel.isReLogin = false
                return@coroutineScope
            }
            handleErrorStatus(requestResult.requestStatus as RequestStatus.ERROR, requestResult, null)
            loginModel.isReLogin = false
            return@coroutineScope
        } else {
            // An account-info failure is rethrown here, before any config is changed, even though
            // activation succeeded.
            val userAccountInfo = userAccountInfoDeferred.await().getOrThrow()
            repository.loginSharedPrefDataSource.sharedPreferencesGet.saveUserAccountInfo(userAccountInfo)
            AppConfigProvider.config.userAccountInfo = userAccountInfo
            AppConfigProvider.config.authData = AppConfigProvider.config.authData.copy(profileId = profile.id)
            AppStateHandlerProvider.handler.setNewActiveProfileName(profile.name)
            AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.Login(profiles))
        }

        // The profile-selected analytics event fires only for a fresh login, not a re-login.
        if (loginModel.isReLogin) {
            masterBrain.onAction(BrainAction.ReLoginFinishedAction)
        } else {
            masterBrain.onAction(BrainAction.LoginDoneAction)
            AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.ProfileSelected)
        }
        loginModel.isReLogin = false
    }
}
