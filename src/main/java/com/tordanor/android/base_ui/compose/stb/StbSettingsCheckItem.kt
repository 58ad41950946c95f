package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

/** A settings row for one value of a list: [text], with a checkmark when it is the picked value. */
@Composable
fun StbSettingsCheckItem(
    onClick: () -> Unit,
    text: String,
    isSelected: Boolean,
    requester: FocusRequester? = null,
) {
    val ownRequester = remember { FocusRequester() }
    StbSettingsItem(
        onClick = onClick,
        title = text,
        requester = requester ?: ownRequester,
        isNeedCheckMark = isSelected,
    )
}
