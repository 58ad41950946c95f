package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.stb.StbSettingsItem as StbSettingsRow

/** An account-menu row: [isSelected] marks the row of the account screen that is open, which takes focus first. */
@Composable
fun StbSettingsItem(isSelected: Boolean, onClick: () -> Unit, title: String, focusRequester: FocusRequester) = StbSettingsRow(
    isFocusedByDefault = isSelected,
    onClick = onClick,
    title = title,
    hasEndIcon = true,
    requester = focusRequester,
)
