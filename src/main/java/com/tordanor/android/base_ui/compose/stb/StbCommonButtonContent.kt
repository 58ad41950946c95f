/*
 * Holds the arguments for StbCommonButton and draws it when the instance is invoked from a
 * composable. Both a nullable string resource id and a plain text are kept, and invoke forwards
 * all nine fields by position, so any reordering here or in StbCommonButton must be done in both
 * places.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp

class StbCommonButtonContent(
    private val additionalModifier: Modifier,
    private val enabled: Boolean,
    @StringRes private val textId: Int?,
    private val text: String,
    @DrawableRes private val iconId: Int?,
    private val width: Dp,
    private val height: Dp,
    private val focusRequester: FocusRequester,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        StbCommonButton(
            additionalModifier,
            enabled,
            textId,
            text,
            iconId,
            width,
            height,
            focusRequester,
            onClick,
        )
    }
}
