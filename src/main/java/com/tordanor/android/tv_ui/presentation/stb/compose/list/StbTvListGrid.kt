/*
 * Builds the stb channel list screen's pieces: a one-column lazy grid of channel cards headed by
 * the category name, and a modifier for the grid's parent that ties the grid to a
 * PageIndicatorController and a ShimmerController. Scrolling feeds the grid's first visible index
 * to the controller, which turns it into the current page. A page picked on the indicator comes
 * back through requestedPage, and the grid jumps to that page's first item while the shimmer
 * covers it. While the shimmer is visible, the cards consume every key, so nothing acts on the
 * list during a jump. The jump also stores the new position in listGridPosition, which
 * contentFocusAction reads.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.list

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CardScale
import androidx.tv.material3.Card
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody2Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvPlayAction
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener
import com.tordanor.android.tv_ui.presentation.TvChannelsSource
import com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator.PageIndicatorController
import com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer.ShimmerController
import kotlin.reflect.KFunction1

/**
 * The channel list's parent: the page indicator follows the list's scrolling, a page picked on the
 * indicator scrolls the list there (under the shimmer) and right from the list moves focus to the
 * indicator (fr).
 */
@Composable
fun stbTvListParentModifier(
    modifier: Modifier,
    state: LazyGridState,
    shimmerController: ShimmerController,
    pageIndicatorController: PageIndicatorController,
    pageSize: Int,
    liceStateListener: StbBaseListScreenStateListener,
    focusRequester: FocusRequester,
): Modifier {
    // The effect is keyed on the controller, so a new controller restarts this collection;
    // rememberPageIndicatorController makes a new one when the item count or page size changes.
    // snapshotFlow emits each distinct first visible index. For example, index 23 with pageSize 10
    // sets page 2.
    LaunchedEffect(pageIndicatorController) {
        snapshotFlow { state.firstVisibleItemIndex }.collect { pageIndicatorController.onListScrolled(it) }
    }
    // Each requested page runs its steps in order: shimmer on, jump, record the position, shimmer
    // off. Pages are handled one at a time, so a new request waits for the previous scroll. While
    // it waits, requestedPage keeps only the newest pending page, because it has a buffer of one
    // and drops the oldest.
    LaunchedEffect(pageIndicatorController) {
        pageIndicatorController.requestedPage.collect { page ->
            shimmerController.show()
            // The target index is page * pageSize. For example, page 3 with pageSize 10 gives
            // index 30.
            val index = pageIndicatorController.firstIndexOf(page)
            // This jumps without animation and suspends until the scroll is done, so the steps
            // below run after the list has moved.
            state.scrollToItem(index)
            // moveTo only emits pages from 0 upward, so the index stored here is never negative,
            // and contentFocusAction's check passes after any jump.
            liceStateListener.listGridPosition.intValue = index
            // The cover is hidden only after the jump and the position update. From then on the
            // cards pass keys to onOpenActionFunc again.
            shimmerController.hide()
        }
    }
    // Right is taken only when the indicator is drawn (more than one page) and pageSize is
    // positive. Both key down and key up are consumed, but only key down moves focus to fr.
    // runCatching drops any exception from requestFocus, for example one thrown when fr is not
    // attached.
    return modifier.onKeyEvent { event ->
        if (event.key == Key.DirectionRight && pageIndicatorController.pagesCount > 1 && pageSize > 0) {
            if (event.type == KeyEventType.KeyDown) runCatching { focusRequester.requestFocus() }
            true
        } else {
            // All other keys, and right with a single page, are left unconsumed so other handlers
            // can act on them.
            false
        }
    }
}

/** Focus back from the page indicator (or the quick switch) to the list. */
fun contentFocusAction(liceStateListener: StbBaseListScreenStateListener, focusManager: FocusManager) {
    // Focus moves left only while listGridPosition is zero or more. A negative value leaves focus
    // where it is.
    if (liceStateListener.listGridPosition.intValue >= 0) focusManager.moveFocus(FocusDirection.Left)
}

/**
 * The stb channel list of one category: its name over one column of channels (logo, number, name).
 * A click plays the channel; selected is the id the list opens at.
 */
@Composable
fun StbTvListVerticalGrid(
    pagingSource: TvChannelsSource,
    selected: Int,
    onActionFunc: KFunction1<Action, Unit>,
    initialDataTypeKey: SourceDataType,
    initialDataTypeName: String,
    currentNavigation: NavigationItems,
    state: LazyGridState,
    liceStateListener: StbBaseListScreenStateListener,
    shimmerController: ShimmerController,
    onOpenActionFunc: (KeyEvent) -> Boolean,
) {
    // The grid has one fixed column and fills 60% of the width. The header is the grid's first
    // item and the channels follow it, so a channel's grid index is its list index plus one.
    LazyVerticalGrid(
        columns = GridCells.Fixed(1),
        state = state,
        modifier = Modifier.fillMaxWidth(0.6f).padding(start = appDimens.value64dp, top = appDimens.value32dp),
        verticalArrangement = Arrangement.spacedBy(appDimens.value8dp),
    ) {
        item { StbTvListHeader(initialDataTypeName) }
        // Cards are keyed by channel id, so each card's remembered interaction source and
        // requester stay with its channel when the data changes. The ids must be unique, because
        // LazyVerticalGrid rejects duplicate keys.
        itemsIndexed(pagingSource.getDataList(), key = { _, item -> item.id }) { index, channel ->
            val sourceItem = remember { MutableInteractionSource() }
            val requester = remember { FocusRequester() }
            // A click builds the play action from the current navigation, the category key and the
            // channel, and passes it to onActionFunc. The selected channel keeps its own container
            // colour even when it is not focused. While the shimmer is visible, every key on a
            // card is consumed; otherwise onOpenActionFunc decides.
            Card(
                onClick = { onActionFunc(formTvPlayAction(currentNavigation, initialDataTypeKey, channel)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(appDimens.value72dp)
                    .focusRequester(requester)
                    .onKeyEvent { if (shimmerController.isVisible.value) true else onOpenActionFunc(it) },
                scale = CardScale.None,
                colors = CardDefaults.colors(
                    containerColor = if (channel.id == selected) appColors.surface.dark2 else appColors.surface.dark3,
                    focusedContainerColor = appColors.surface.dark,
                ),
                interactionSource = sourceItem,
            ) {
                // index here counts channels from 0, without the header. The card's requester and
                // interaction source go along with the selected id and the channel's id.
                liceStateListener.StbGridSelectedProvider(index, requester, selected, channel.id, sourceItem, false, true, false)
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = appDimens.value16dp, vertical = appDimens.value8dp),
                    horizontalArrangement = Arrangement.spacedBy(appDimens.value16dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ImageCoilComponent(
                        modifier = Modifier.size(appDimens.value56dp),
                        dto = LogoUrlDto(channel.channel.logoUrl),
                        contentScale = ContentScale.Fit,
                    )
                    // Shows the number, a dot and the name on one line. For example, number 5 and
                    // name X give "5. X".
                    StbTextBody2Regular(
                        text = "${channel.channel.channelNumber}. ${channel.channel.name}",
                        color = appColors.textAndIcons.primary,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * The category title above the channels, with 16dp of space below it.
 */
@Composable
private fun StbTvListHeader(name: String) {
    StbTextTitle3Bold(text = name, color = appColors.textAndIcons.primary, modifier = Modifier.padding(bottom = appDimens.value16dp))
}
