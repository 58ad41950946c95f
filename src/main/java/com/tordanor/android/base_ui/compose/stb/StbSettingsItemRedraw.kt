/*
 * Wraps StbSettingsItem as a no-argument composable lambda. The constructor stores every argument,
 * and invoke forwards each one unchanged by name, so the item can be handed to a slot typed
 * @Composable () -> Unit.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

class StbSettingsItemRedraw(
    private val isTopItem: Boolean,
    private val isMainScreenItem: Boolean,
    private val isFocusedByDefault: Boolean,
    private val onClick: () -> Unit,
    private val onKeyUp: (KeyEvent) -> Boolean,
    private val title: String,
    private val endText: String,
    private val hasEndIcon: Boolean,
    private val requester: FocusRequester,
    private val onKeyLeft: (KeyEvent) -> Boolean,
    private val onMainScreenBack: (KeyEvent) -> Boolean,
    private val isNeedCheckMark: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Each field goes to the parameter of the same name; a new StbSettingsItem parameter can
        // only be set from here through a new field.
        StbSettingsItem(
            isTopItem = isTopItem,
            isMainScreenItem = isMainScreenItem,
            isFocusedByDefault = isFocusedByDefault,
            onClick = onClick,
            onKeyUp = onKeyUp,
            title = title,
            endText = endText,
            hasEndIcon = hasEndIcon,
            requester = requester,
            onKeyLeft = onKeyLeft,
            onMainScreenBack = onMainScreenBack,
            isNeedCheckMark = isNeedCheckMark,
        )
    }
}
