/*
 * Builds the items of a paged horizontal TV row. Invoked with a LazyListScope, it emits one
 * fixed-size focusable Card per entry of the paging helper's current content, and generates a stub
 * for each null entry. Each card with a real id puts an int counter in the shared updatersMap and
 * keys its content on that counter, so bumping the counter from outside rebuilds only that card.
 * Composing an item also passes its index to loadPageIfNeed, and routes focus, key and click
 * handling through the shared focus controller, nav bar controller and FocusOwner.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Glow

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_ui.compose.stb.getDefaultFocusedCardBorder
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BasicPagingHelper
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController

/**
 * Implements Function1 so an instance can be handed over as the content lambda of a lazy row; all
 * its behaviour lives in invoke.
 */
internal class StbBaseTvLazyRowPagingContent(
    private val pagingHelper: BasicPagingHelper,
    private val stubItemGeneratorLambda: (position: Int) -> BaseIdEntity,
    private val loadPageIfNeed: (triggerItemIndex: Int) -> Unit,
    private val cardHeight: Float,
    private val cardWidth: Float,
    private val gridFocusController: StbGridFocusController,
    private val updatersMap: MutableScatterMap<Int, MutableIntState>,
    private val selectedIndex: Int?,
    private val onClick: (BaseIdEntity) -> Unit,
    private val content: @Composable (interactionSource: MutableInteractionSource, isScrollingActive: () -> Boolean, item: BaseIdEntity, index: Int) -> Unit,
    private val isScrollingActive: () -> Boolean,
    private val manager: FocusOwner
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyListScope: LazyListScope) {
        // Read once per invoke, so the item indices below refer to this list as it is at that
        // moment.
        val currentContent = pagingHelper.content.value
        lazyListScope.itemsIndexed(currentContent) { index, listItem ->
                val item = listItem ?: stubItemGeneratorLambda(index)
                // Remembered per item slot, so the card, its focus handler and the selected-item
                // effect all use the same requester and interaction source across recompositions.
                val requester = remember { FocusRequester() }
                val interactionSource = remember { MutableInteractionSource() }
                val value12dp = AppTheme.dimens.value12dp
                val itemShape = remember { RoundedCornerShape(value12dp) }
                val localNavBarController = LocalNavBarController.current
                // Runs on every composition of the item, not only the first, so the callback sees
                // the same index repeatedly and must decide for itself whether a page load is due.
                loadPageIfNeed(index)
                // Only items whose id is not -1 get a counter. Because remember is keyed on the
                // id, a different item landing in this slot gets a fresh counter starting at 0.
                val updater: MutableIntState? = remember(item.id) {
                    // For id 42 the map gets updatersMap[42] = counter, and bumping it from 0 to 1
                    // turns removing from "420" into "421"; for id -1 it stays "-1null".
                    if (item.id != -1) mutableIntStateOf(0).apply { updatersMap[item.id] = this }
                    else null

                }
                // Changes whenever the item's updater counter is bumped, forcing the content to recompose
                val removing = "${item.id}${updater?.intValue}"
                // Keyed on the id, so the entry is removed when the item leaves composition or
                // a different entry takes this index.
                // This stops updatersMap from holding counters for cards no longer shown.
                DisposableEffect(item.id) {
                    // Removal goes by id alone, so when two cards share an id, the last registered
                    // counter holds the map entry and disposing either card removes it.
                    onDispose { updatersMap.remove(item.id) }
                }
                Card(
                    onClick = cardClickAction(item, index, selectedIndex, onClick),
                    modifier = Modifier
                        .focusRequester(requester)
                        .height(cardHeight.dp)
                        .width(cardWidth.dp)
                        .onFocusChanged(
                            remember(gridFocusController, index) {
                                // Rebuilt only when the controller or the index changes; the
                                // requester captured here is the one remembered for this slot.
                                focusChangeHandler(
                                    gridFocusController,
                                    index,
                                    requester
                                )
                            },
                        )
                        .onKeyEvent(
                            remember(
                                localNavBarController,
                                index,
                                pagingHelper.content
                            ) {
                                // Keyed on the content holder itself, not on its current value, so
                                // the arrival of a new page does not by itself create a new
                                // handler.
                                keyEventHandler(
                                    index,
                                    pagingHelper.content,
                                    requester,
                                    localNavBarController
                                )
                            }
                        ),
                    shape = CardDefaults.shape(shape = itemShape),
                    colors = CardDefaults.colors(containerColor = AppTheme.colors.surface.dark),
                    border = CardDefaults.border(
                        border = Border.None,
                        focusedBorder = getDefaultFocusedCardBorder(itemShape),
                    ),
                    glow = CardDefaults.glow(
                        glow = Glow.None,
                        focusedGlow = Glow.None,
                    ),
                    interactionSource = interactionSource,
                    content = {
                        DisposableEffect(Unit) {
                            // Keyed on Unit, so it runs once when the card's content enters
                            // composition; selectedItemFocusEffect supplies the
                            // DisposableEffectResult that runs when the content leaves.
                            selectedItemFocusEffect(
                                selectedIndex,
                                index,
                                gridFocusController,
                                requester,
                                manager
                            )
                        }
                        key(removing) {
                            // When removing changes, key drops and recreates everything the
                            // content remembered, rather than recomposing it in place.
                            content(
                                interactionSource,
                                isScrollingActive,
                                item,
                                index
                            )
                        }
                    })
        }
    }
}
