/*
 * Copies each non-null params value from the supplied flow into the controller's bar state,
 * replacing only actions and selected while visibility and icon stay as they are.
 */
package com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar

import kotlinx.coroutines.flow.StateFlow

internal suspend fun TopAppBarController.collectTopBarParams(topBarParamsFunc: (() -> StateFlow<CustomTopBarParams?>?)?) {
    topBarParamsFunc?.invoke()?.collect {
        if (it != null) {
            _topBarState.value = _topBarState.value.copy(
                params = _topBarState.value.params.copy(
                    actions = it.actions,
                    selected = it.selected,
                )
            )
        }
    }
}
