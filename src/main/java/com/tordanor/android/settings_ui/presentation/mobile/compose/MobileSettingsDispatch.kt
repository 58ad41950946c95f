/*
 * Adapts the view model to a one-argument callback: the fixed classId decides whether each
 * incoming value goes to onAction as an Action or to changeScreen as a SettingsDomainState.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel

class MobileSettingsDispatch(
    private val viewModel: MobileSettingsViewModel,
    private val classId: Int
) : (Any) -> Unit {
    override fun invoke(action: Any) {
        when (classId) {
            // Ids bound to onAction; all others are bound to changeScreen.
            1, 4, 5, 7, 10, 12, 14, 15, 17, 21, 23, 26, 28 -> {
                viewModel.onAction(action as Action)
            }
            else -> {
                // For example, classId 2 sends its argument here, and the cast throws if that
                // value is not a SettingsDomainState.
                viewModel.changeScreen(action as SettingsDomainState)
            }
        }
    }
}
