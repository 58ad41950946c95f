/*
 * Composable lambda that draws either the settings screen or the account portal screen. It passes
 * the view model, the exit callback and the composer straight through.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.updateChangedFlags
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel

class MobileSettingsScreenContent(
    private val viewModel: MobileSettingsViewModel,
    private val exitDialog: () -> Unit,
    private val changed: Int,
    // 0 shows the settings screen, any other value the account portal screen
    private val classId: Int
) : (Composer?, Int) -> Unit {
    /**
     * The incoming flags are not used; the stored changed value is used instead, with bit 0x1 set,
     * after it passes through updateChangedFlags.
     */
    override fun invoke(composer: Composer?, flags: Int) {
        when(classId) {
            // For example, a changed value of 4 becomes 4 or 1 = 5 before updateChangedFlags
            // receives it.
            0 -> MobileSettingsScreen(
                viewModel,
                exitDialog,
                composer,
                updateChangedFlags(
                    this.changed or 0x1
                )
            )
            else -> MobileSettingsAccountPortalScreen(
                viewModel,
                exitDialog,
                composer,
                updateChangedFlags(
                    this.changed or 0x1
                )
            )
        }
    }
}
