/*
 * Forwards each value given to this one-argument callback to the view model. The fixed classId
 * decides whether the value is handled as an Action or as a SettingsDomainState screen change.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel

class MobileSettingsScreenRef2(
    private val viewModel: MobileSettingsViewModel,
    private val classId: Int
) : (Any) -> Unit {
    override fun invoke(action: Any) {
        // Unlike MobileSettingsDispatch, id 0 goes to onAction here, while id 4 goes to
        // changeScreen.
        when (classId) {
            // Ids bound to onAction; all others are bound to changeScreen.
            0, 1, 3, 5, 7, 9 -> {
                viewModel.onAction(action as Action)
            }
            else -> {
                viewModel.changeScreen(action as SettingsDomainState)
            }
        }
    }
}
