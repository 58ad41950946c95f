/*
 * Routes one untyped argument by classId: 0 opens the delete-profile screen, 1 stores a time
 * format, 2 stores the auto-play-last-channel flag, 3 opens the edit-profile screen, and any other
 * value activates the profile. The argument must match the case's type (Profile, Number or
 * Boolean), or the cast throws ClassCastException.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel

class StbSettingsProfileHandler(
    private val viewModel: StbSettingsViewModel,
    private val classId: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> openDeleteProfile(p1 as Profile)
            // Any Number is accepted and truncated by toInt, so 24.0 or 24L both store 24; the
            // repository must be a SettingsRepositoryImpl.
            1 -> {
                (viewModel.useCase.repository as SettingsRepositoryImpl).dataSource.sharedPreferencesGet.setTimeFormat((p1 as Number).toInt())
            }
            2 -> {
                (viewModel.useCase.repository as SettingsRepositoryImpl).dataSource.sharedPreferencesGet.setIsAutoPlayLastChannelActive(p1 as Boolean)
            }
            3 -> openEditProfile(p1 as Profile)
            else -> activateProfile(p1 as Profile)
        }
    }


    /**
     * Sets the shared model's selectedProfile before dispatching the screen change, the same order
     * openDeleteProfile uses.
     */
    private fun openEditProfile(profile: Profile) {
        viewModel.useCase.model.selectedProfile = profile
        viewModel.onAction(
            SettingsAction.UpdateModelAction(
                SettingsDomainState.ProfileScreen(
                    InternalProfileStates.EditProfile
                )
            )
        )
    }

    private fun openDeleteProfile(profile: Profile) {
        viewModel.useCase.model.selectedProfile = profile
        viewModel.onAction(
            SettingsAction.UpdateModelAction(
                SettingsDomainState.ProfileScreen(
                    InternalProfileStates.DeleteProfile
                )
            )
        )
    }

    /**
     * Leaves selectedProfile untouched and passes the profile with HOME inside the action.
     */
    private fun activateProfile(profile: Profile) {
        viewModel.onAction(
            SettingsAction.OnActivateProfile(
                profile,
                NavigationItems.HOME
            )
        )
    }

}
