/*
 * Draws the "page / pages" badge beside the stb channel list and turns remote keys into page
 * changes on the shared PageIndicatorController. Only key down events are handled. Up and down
 * call previous and next; their requestedPage emission is what the list's parent modifier turns
 * into a scroll. Left, centre and enter give focus back through contentFocusAction. The badge
 * attaches fr so the list can hand focus to it, and it tracks its own focus through an interaction
 * source to switch colours.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbTextCaption1Bold

/**
 * The page indicator beside the stb channel list: "page / pages". Focused, up and down pick the
 * previous and next page, left (or centre) hands focus back to the list, other keys go to
 * onOpenActions.
 */
@Composable
fun StbTvPageIndicatorComponent(
    controller: PageIndicatorController,
    contentFocusAction: () -> Unit,
    modifier: Modifier,
    onOpenActions: (KeyEvent) -> Boolean,
    fr: FocusRequester,
) {
    // With one page or none there is nothing to pick, so nothing is drawn and fr stays unattached.
    // stbTvListParentModifier also stops taking right in this case.
    if (controller.pagesCount <= 1) return
    val interactionSource = remember { MutableInteractionSource() }
    // Focus is read from the interaction source given to focusable, so the background and text
    // colours follow focus.
    val isFocused by interactionSource.collectIsFocusedAsState()
    // currentPage is read as State, so a scroll that changes the page recomposes the text.
    val page by controller.currentPage
    Column(
        modifier = modifier
            .padding(appDimens.value16dp)
            .background(if (isFocused) appColors.surface.dark2 else appColors.surface.dark3, RoundedCornerShape(appDimens.value8dp))
            .focusRequester(fr)
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Up and down are consumed even on the first or last page. There moveTo returns
                // false and emits nothing, and focus stays on the badge.
                when (event.key) {
                    Key.DirectionUp -> controller.previous().let { true }
                    Key.DirectionDown -> controller.next().let { true }
                    // Left, centre and enter are consumed and hand focus back to the list. Any
                    // other key goes to onOpenActions, whose result decides whether the key is
                    // consumed.
                    Key.DirectionLeft, Key.DirectionCenter, Key.Enter -> {
                        contentFocusAction()
                        true
                    }
                    else -> onOpenActions(event)
                }
            }
            .focusable(interactionSource = interactionSource)
            .padding(appDimens.value12dp),
        verticalArrangement = Arrangement.spacedBy(appDimens.value4dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // currentPage counts from 0, so the first page shows as "1 / N".
        StbTextCaption1Bold(
            text = "${page + 1} / ${controller.pagesCount}",
            color = if (isFocused) appColors.textAndIcons.primary else appColors.textAndIcons.secondary,
        )
    }
}
