/*
 * Draws one settings row as a TV card that reports focus through its own interaction source. The
 * focused flag picks the colours passed to StbSettingsItemContent, along with the requester and
 * the end-text, arrow and checkmark choices. Keys are filtered by the row's role before they reach
 * the caller's handlers, and a row marked focused-by-default asks for focus once it enters
 * composition.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens

/**
 * A set-top box settings row: the title, optional end text, and an arrow (opens a screen) or a
 * checkmark (a picked value). Up on the top row, Left, and Back on a main-screen row go to the
 * given handlers.
 */
@Composable
fun StbSettingsItem(
    isTopItem: Boolean = false,
    isMainScreenItem: Boolean = false,
    isFocusedByDefault: Boolean = false,
    onClick: () -> Unit,
    onKeyUp: (KeyEvent) -> Boolean = { false },
    title: String,
    endText: String = "",
    hasEndIcon: Boolean = false,
    requester: FocusRequester = remember { FocusRequester() },
    onKeyLeft: (KeyEvent) -> Boolean = { false },
    onMainScreenBack: (KeyEvent) -> Boolean = { false },
    isNeedCheckMark: Boolean = false,
) {
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val colors = appColors
    // The focused background is constantLight, so text and checkmark switch to constantDark there.
    val textColor = if (focused) colors.textAndIcons.constantDark else colors.textAndIcons.primary
    val checkmarkColor = if (focused) colors.textAndIcons.constantDark else colors.accent.tertiary.startColor
    Card(
        onClick = onClick,
        modifier = Modifier.focusRequester(requester).onKeyEvent { event ->
            when {
                // onKeyEvent sees both key-down and key-up events, so each handler is called for
                // both. Its return value decides whether the event is consumed; the default
                // handlers return false and let focus move as usual. Up is caught only on the top
                // row.
                event.key == Key.DirectionUp && isTopItem -> onKeyUp(event)
                event.key == Key.DirectionLeft -> onKeyLeft(event)
                // Back is passed on only for main-screen rows; on any other row it falls through
                // unconsumed.
                event.key == Key.Back && isMainScreenItem -> onMainScreenBack(event)
                else -> false
            }
        },
        shape = CardDefaults.shape(RoundedCornerShape(appDimens.value12dp)),
        colors = CardDefaults.colors(
            containerColor = colors.surface.dark,
            contentColor = colors.textAndIcons.primary,
            focusedContainerColor = colors.surface.constantLight,
            focusedContentColor = colors.textAndIcons.constantDark,
        ),
        scale = CardDefaults.scale(scale = 1f, focusedScale = 1f),
        border = CardDefaults.border(Border.None, Border.None, Border.None),
        interactionSource = source,
        content = { StbSettingsItemContent(requester, title, textColor, endText, hasEndIcon, isNeedCheckMark, checkmarkColor).invoke(this) },
    )
    if (isFocusedByDefault) {
        // Runs once when the row enters composition. requestFocus throws if the requester is not
        // yet attached to a node, and runCatching drops that failure instead of crashing.
        LaunchedEffect(Unit) { runCatching { requester.requestFocus() } }
    }
}
