/*
 * Renders a paged list as a focusable lazy vertical grid of caller-drawn cards. Each cell is keyed
 * by the entity id and asks for more pages through loadPageIfNeed. It also registers an integer
 * state in the shared updatersMap, removes that state on disposal and exposes it to the card
 * through LocalInternalKeyStateProvider. Key presses on each card go to DefaultModKeyEventHandler
 * together with the cell index, row width and focus requesters. After the first frame, the grid's
 * own focus requester is handed to the nav bar controller taken from the composition.
 */
package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.LocalInternalKeyStateProvider
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BasicPagingHelper
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import kotlinx.coroutines.android.awaitFrame

/**
 * updatersMap is filled and emptied only by the cells composed here, so any reader of the same map
 * sees just the ids of cells currently in composition.
 */
class StbLazyVerticalGridNoCardBody(
    private val contentData: @Composable (BaseNameEntity, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit,
    private val pagingHelper: BasicPagingHelper,
    private val contentPaddingVertical: Dp,
    private val contentPaddingHorizontal: Dp,
    private val verticalSpaceBetweenCards: Dp,
    private val paddingStart: Dp,
    private val paddingEnd: Dp,
    private val gridCells: GridCells,
    private val listState: LazyGridState,
    private val loadPageIfNeed: (Int) -> Unit,
    private val stub: BaseNameEntity,
    private val updatersMap: MutableScatterMap<Int, MutableIntState>,
    private val screenStateListener: StbBaseListScreenStateListener,
    private val selectedSubId: Int,
    private val isForceEnable: Boolean,
    private val blockDefault: Boolean,
    private val withSideEffect: Boolean,
    private val isDefaultBack: Boolean,
    private val onExternalKeyEvents: (KeyEvent) -> Unit = {},
    private val itemsPerLine: Int,
    private val isNeedBlockFocusOnTopPosition: Boolean,
    private val isBundleBtnEnable: Boolean,
    private val navBarController: NavBarController,
    private val headerComponentsRequester: FocusRequester,
    private val manager: FocusManager,
    private val isNeedIgnoreRequestNavBar: Boolean,
) {

    @Composable
    operator fun invoke() {
        // This delegated read of pagingHelper.content means a new list value recomposes the grid.
        // Entries may be null until their page arrives.
        val list by pagingHelper.content
        // Remembered so that the same instance is attached to the grid and is later given to the
        // nav bar controller.
        val listRequester = remember { FocusRequester() }
        // Vertical padding is the given value plus appDimens.value16dp at both top and bottom; for
        // example, a contentPaddingVertical of 8.dp yields 8.dp + value16dp. Spacing between cards
        // in a row comes from verticalSpaceBetweenCards, while rows are separated by value16dp.
        LazyVerticalGrid(
            state = listState,
            columns = gridCells,
            contentPadding = PaddingValues(
                vertical = contentPaddingVertical + appDimens.value16dp,
                horizontal = contentPaddingHorizontal,
            ),
            horizontalArrangement = Arrangement.spacedBy(verticalSpaceBetweenCards),
            verticalArrangement = Arrangement.spacedBy(appDimens.value16dp),
            modifier = Modifier
                .testTag("StbVerticalBasicGridNoCard")
                .padding(start = paddingStart, end = paddingEnd)
                .focusRequester(listRequester)
                .focusGroup()
                .keyRestrictModForInterceptColumn {
                    return@keyRestrictModForInterceptColumn false
                },
        ) {
            // One cell per list entry, including null entries whose page has not loaded yet.
            items(
                count = list.size,
            ) { index ->
                key(list[index]?.id) {
                    // Runs on every composition of the cell, so the paging helper gets a chance to
                    // fetch further pages as cells are composed. It therefore has to tolerate
                    // repeated calls with the same index.
                    loadPageIfNeed(index)

                    // Remembered inside the id key, so a null entry shows the stub. Once the real
                    // entry arrives, its id changes the key, so a new group is composed and the
                    // stub is replaced rather than kept.
                    val currentItem = remember { list[index] ?: stub }
                    // Items without a real id (-1) get no key state updater
                    val updater = remember {
                        var state: MutableIntState? = null
                        // Entries with id -1 get no state, so their card reads null from
                        // LocalInternalKeyStateProvider and cannot be reached through updatersMap.
                        if (currentItem.id != -1) {
                            state = mutableIntStateOf(0)
                            updatersMap[currentItem.id] = state
                        }
                        state
                    }
                    // Keyed on Unit, so the removal runs only when the cell leaves composition,
                    // for example when it is scrolled out of the lazy layout or when its id key
                    // changes. Removing an id that was never added, such as -1, leaves the map
                    // unchanged.
                    DisposableEffect(key1 = Unit) {
                        onDispose { updatersMap.remove(currentItem.id) }
                    }

                    // Attached to this card's modifier and also passed to the card,
                    // SubProviderPreview and the key handler, so all of them refer to the same
                    // focus target.
                    val contentItemRequester =
                        remember { FocusRequester() }

                    val itemInteractionSource = remember { MutableInteractionSource() }

                    // Remembered so the card receives the same composable slot across
                    // recompositions. The slot renders SubProviderPreview for this item with the
                    // selected sub id and the card's own focus requester and interaction source.
                    val updaterForSubProviderPreview = remember<@Composable () -> Unit> {
                        {
                            SubProviderPreview(
                                screenStateListener = screenStateListener,
                                index = index,
                                subsListParentRequester = contentItemRequester,
                                selectedSubId = selectedSubId,
                                currentItem = currentItem,
                                streamInteractionSource = itemInteractionSource,
                                isForceEnable = isForceEnable,
                                blockDefault = blockDefault,
                                withSideEffect = withSideEffect,
                            )
                        }
                    }

                    CompositionLocalProvider(
                        LocalInternalKeyStateProvider provides updater,
                    ) {
                        // Arguments follow the six-parameter order of contentData. The key handler
                        // is constructed on each recomposition of the card with the current index
                        // and list.
                        contentData(
                            currentItem,
                            Modifier
                                .focusRequester(contentItemRequester) // for different sub - stream
                                .onKeyEvent(
                                    DefaultModKeyEventHandler(
                                        isDefaultBack = isDefaultBack,
                                        onExternalKeyEvents = onExternalKeyEvents,
                                        index = index,
                                        itemsPerLine = itemsPerLine,
                                        isNeedBlockTopPositionForMove = isNeedBlockFocusOnTopPosition,
                                        isBundleBtnEnable = isBundleBtnEnable,
                                        navBarController = navBarController,
                                        contentRequester = contentItemRequester,
                                        headerComponentRequester = headerComponentsRequester,
                                        manager = manager,
                                        isNeedIgnoreRequestNavBar = isNeedIgnoreRequestNavBar,
                                        list = list,
                                    ),
                                ),
                            itemInteractionSource,
                            contentItemRequester,
                            updaterForSubProviderPreview,
                            index,
                        )
                    }
                }
            }
        }
        // Read during composition, because CompositionLocal values cannot be read inside the
        // LaunchedEffect coroutine. This controller comes from the surrounding composition and is
        // separate from the navBarController field given to the key handler.
        val localNavBarController = LocalNavBarController.current
        // Runs once when the grid enters composition. Waiting one frame lets the focusRequester
        // modifier attach to the grid before listRequester is registered with the nav bar.
        LaunchedEffect(key1 = Unit, block = {
            awaitFrame()
            localNavBarController.setBasicContentRequesterForFeature(listRequester)
        })
    }
}
