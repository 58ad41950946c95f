/*
 * Draws one login language row as a TV card that shows focus only by colour. The card's own
 * interaction source feeds a focused flag, which picks the text and checkmark colours handed to
 * the row's content. Keys go to a listener built from the row's position, and a second overload
 * runs the same row against a given composer and changed flags.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens

/**
 * A row of the login language panel: the language's [title], with a checkmark when it is the
 * chosen one. Up on the first row and Down on the last are held, so focus stays in the list.
 */
@Composable
fun StbLoginLanguageItem(
    onClick: () -> Unit,
    title: String,
    isChecked: Boolean,
    firstItemFocusRequester: FocusRequester,
    isLastInList: Boolean,
    isFirstInList: Boolean,
) {
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val colors = appColors
    // On focus the background turns constantLight, so text and checkmark switch to constantDark to
    // stay readable; unfocused, the checkmark keeps the accent colour.
    val textColor = if (focused) colors.textAndIcons.constantDark else colors.textAndIcons.primary
    val checkmarkColor = if (focused) colors.textAndIcons.constantDark else colors.accent.tertiary.startColor
    // Keyed on every input it reads, so the content is rebuilt only when the check, the title or a
    // focus colour changes.
    val content = remember(isChecked, title, textColor, checkmarkColor) {
        StbLoginLanguageItemContent(isChecked, title, textColor, checkmarkColor)
    }
    // Scale is 1 both ways and every border is none, so focus shows only through colours. The key
    // listener is recreated only when the row's first or last status changes.
    Card(
        onClick = onClick,
        modifier = Modifier
            .focusRequester(firstItemFocusRequester)
            .onKeyEvent(remember(isLastInList, isFirstInList) { StbLoginLanguageItemKeyListener(isLastInList, isFirstInList, 0) }),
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
        content = { content(this) },
    )
}

/** The same row called in compiled form, with the changed and default flags and the composer. */
fun StbLoginLanguageItem(
    onClick: () -> Unit,
    title: String,
    isChecked: Boolean,
    firstItemFocusRequester: FocusRequester,
    isLastInList: Boolean,
    isFirstInList: Boolean,
    composer: Composer,
    changed: Int,
    defaultBits: Int,
) {
    val row: @Composable () -> Unit = {
        StbLoginLanguageItem(onClick, title, isChecked, firstItemFocusRequester, isLastInList, isFirstInList)
    }
    // A composable lambda takes the composer and changed flags as extra arguments when invoked,
    // which this cast and call rely on.
    @Suppress("UNCHECKED_CAST")
    (row as Function2<Composer, Int, Unit>).invoke(composer, changed)
}
