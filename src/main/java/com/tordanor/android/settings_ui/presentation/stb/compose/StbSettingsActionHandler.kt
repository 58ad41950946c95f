/*
 * Wraps the view model as an (Action) -> Unit function, so each invocation forwards its action
 * unchanged to onAction.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel

class StbSettingsActionHandler(private val viewModel: StbSettingsViewModel) : Function1<Action, Unit> {
    override fun invoke(p1: Action) {
        viewModel.onAction(p1)
    }
}
