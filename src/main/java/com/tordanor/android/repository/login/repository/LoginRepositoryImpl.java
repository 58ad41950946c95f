/*
 * Gives the login layer one place to read and clear stored login data through the
 * shared-preferences source, and to forward redirect calls to the network gateway. Stored data is
 * reached through loginSharedPrefDataSource.sharedPreferencesGet, and network work through
 * netDataSource.api.
 */
package com.tordanor.android.repository.login.repository;

import com.tordanor.android.base_core.domain.login.entity.LoginSendToRepositoryDTO;
import com.tordanor.android.login_core.RedirectContinuation;
import com.tordanor.android.repository.login.data_source.LoginNetDataSource;
import com.tordanor.android.repository.login.data_source.LoginSharedPrefDataSource;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class LoginRepositoryImpl {

    /**
     * Both fields are public and have no default, so they must be assigned before any method is
     * called or a NullPointerException follows.
     */
    public LoginNetDataSource netDataSource;
    public LoginSharedPrefDataSource loginSharedPrefDataSource;

    public final LoginSendToRepositoryDTO getLoginStoredData() {
        return loginSharedPrefDataSource.sharedPreferencesGet.getStoredLoginData();
    }

    public final void clearLoginStoredData() {
        loginSharedPrefDataSource.sharedPreferencesGet.clearLoginData();
    }

    public final void clearStoredPid() {
        loginSharedPrefDataSource.sharedPreferencesGet.clearPid();
    }

    public final void setGuestModeEnable() {
        // Always writes false, so this call can only switch the stored guest-mode flag off.
        loginSharedPrefDataSource.sharedPreferencesGet.setGuestModeEnable(false);
    }

    public final String getCountryIso() {
        return loginSharedPrefDataSource.sharedPreferencesGet.getCountryIso();
    }

    public final boolean getIsResetPasswordAllowed() {
        return loginSharedPrefDataSource.sharedPreferencesGet.getIsResetPasswordAllowed();
    }

    /**
     * Returns either the suspension marker or Unit, so callers learn only that the redirect
     * finished, never its value.
     */
    public final Object redirect(String url, RedirectContinuation continuation) {
        Object result = netDataSource.api.redirect(url, continuation);
        // Pass the suspension marker through, otherwise the call has completed
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public final void resetRedirect() {
        // Synchronous; unlike redirect, nothing is returned.
        netDataSource.api.resetRedirect();
    }
}
