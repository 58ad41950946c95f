/*
 * Captures every argument StbButton needs, so the button can be passed around as a value and drawn
 * later by calling the instance like a composable function. Nothing is recomputed: invoke forwards
 * the stored fields in constructor order, so this order must stay aligned with StbButton's
 * parameter list.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp

class StbButtonContent(
    private val enabled: Boolean,
    @StringRes private val textId: Int,
    @DrawableRes private val iconId: Int?,
    private val paddingStart: Dp,
    private val textPadding: Dp,
    private val isNeedToBeFocused: Boolean,
    private val width: Dp,
    private val height: Dp,
    private val onClick: () -> Unit,
    private val focusRequester1: FocusRequester,
    private val onFocusChanged: (FocusState) -> Unit
) {
    @Composable
    operator fun invoke() {
        StbButton(
            enabled,
            textId,
            iconId,
            paddingStart,
            textPadding,
            isNeedToBeFocused,
            width,
            height,
            onClick,
            focusRequester1,
            onFocusChanged
        )
    }
}
