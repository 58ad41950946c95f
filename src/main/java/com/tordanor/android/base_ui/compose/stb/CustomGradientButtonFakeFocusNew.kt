package com.tordanor.android.base_ui.compose.stb

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine

/**
 * A gradient button on one page ([rowIndex]) of a details pager. Only the buttons of the page the
 * [focusEngine] has selected can take focus; when a page becomes selected its first button
 * ([isGuestTable] lists the ids of the page's buttons) takes it.
 */
@Composable
fun CustomGradientButtonFakeFocusNew(
    modifier: Modifier = Modifier,
    @DrawableRes drawable: Int?,
    text: String,
    onClick: () -> Unit,
    id: Int,
    rowIndex: Int,
    focusEngine: StbFakeFocusEngine,
    isGuestTable: List<Int>,
) {
    val requester = remember { FocusRequester() }
    val isPageSelected = focusEngine.selectedItem.intValue == rowIndex
    Box(modifier.focusProperties { canFocus = isPageSelected }) {
        CustomGradientButton(icon = drawable, label = text, onClick = onClick, focusRequester = requester)
    }
    LaunchedEffect(isPageSelected) {
        if (isPageSelected && id == isGuestTable.firstOrNull()) requester.requestFocus()
    }
}
