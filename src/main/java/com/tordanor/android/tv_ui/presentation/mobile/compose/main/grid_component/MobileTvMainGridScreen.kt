/*
 * Renders the mobile TV main screen in grid mode: a category row above a lazy grid of channel or
 * bundle cards, or a spinner while the whole page is loading. MobileTvMainGridScreen turns each
 * incoming uiState into page parameters through formPageParamsState. It then passes their grid
 * content, a card size and an item class string to MobileTvMainScreenGridContentList. The list
 * keeps a map from item id to an integer counter for each composed card. Each counter's value is
 * part of that card's composition key, so changing one counter rebuilds only that card. The map is
 * handed to the shared UI updater one frame after the grid content first appears.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.LocalMediaController
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnyList
import com.tordanor.android.base_ui.compose.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.components.MobileTypesRow
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.mobile.components.cards.getSmallHorizontalCardSize
import com.tordanor.android.base_ui.compose.theme.getAppColors
import com.tordanor.android.base_ui.compose.theme.getAppDimens
import com.tordanor.android.tv_ui.presentation.TvMainAction
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import kotlinx.coroutines.android.awaitFrame
import kotlin.reflect.KFunction1

/**
 * Top-level grid screen: derives the category card size from the screen width, keeps page
 * parameters in state across recompositions, and shows either a spinner or the category row plus
 * the grid.
 */
@Composable
fun MobileTvMainGridScreen(
    uiState: TvMainUiState.ContentGridType,
    onActionFunc: KFunction1<TvMainAction, Unit>,
    currentNavigationItems: NavigationItems,
    isSelectView: Boolean,
) {
    val isPortrait = isPortrait()
    // Width is taken from the configuration in dp as a float, so every size computed below is a
    // plain dp number rather than a Dp value.
    val globalScreenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
    // For example, if the percent for TvBaseCategoryType were 0.3 on a 400dp screen, the card
    // would be 120dp wide, and its height would come from that width.
    val cardWidth = getMobileCardWidthPercentFromTotalByType(SourceDataType.TvBaseCategoryType) * globalScreenWidthDp
    val cardSize = Size(
        width = cardWidth,
        height = getMobileCardHeightByCardWidth(
            SourceDataType.TvBaseCategoryType,
            cardWidth,
        ),
    )
    val smallCardSize = getSmallHorizontalCardSize()
    val mediaController = LocalMediaController.current
    // Remembered without keys, so the same state object survives recompositions and only the
    // effect below replaces its value.
    val pageParamsState = remember {
        mutableStateOf(
            formPageParamsState(
                uiState,
                mediaController,
                onActionFunc,
                currentNavigationItems,
                false,
            ),
        )
    }

    // Runs when the screen enters composition and again for every new uiState. It rebuilds the
    // parameters but carries the previous isLoaded flag forward, so a new state does not reset
    // that flag to false.
    LaunchedEffect(uiState) {
        pageParamsState.value = formPageParamsState(
            uiState,
            mediaController,
            onActionFunc,
            currentNavigationItems,
            pageParamsState.value.isLoaded,
        )
    }

    if (pageParamsState.value.isGlobalLoading) {
        MobileCircularProgress()
    } else {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Select view reserves a taller gap at the top, 64dp instead of 10dp.
            Spacer(modifier = Modifier.height(if (isSelectView) getAppDimens().value64dp else getAppDimens().value10dp))

            MobileTypesRow(
                modifier = Modifier,
                categories = uiState.categories,
                currentActiveId = pageParamsState.value.id,
                onCategoryClick = remember { { category -> onActionFunc(TvMainAction.OnCategoryClick(category)) } },
            )

            Spacer(modifier = Modifier.height(getAppDimens().value16dp))

            // Bundle pages use the small horizontal card size, converted from Dp values to plain
            // floats to match cardSize. The class string is the Java Class toString of BundleItem
            // or ChannelItem and is only forwarded to the updater.
            MobileTvMainScreenGridContentList(
                modifier = Modifier.weight(1f),
                contentState = pageParamsState.value.gridContent,
                cardSize = if (pageParamsState.value.isBundles) Size(smallCardSize.width.value, smallCardSize.height.value) else cardSize,
                classValue = if (pageParamsState.value.isBundles) BundleItem::class.java.toString() else ChannelItem::class.java.toString(),
            )
        }
    }
}

/**
 * Draws the grid for loaded content, a no-content view for Empty, a spinner for Loading, and
 * nothing for any other state.
 */
@Composable
fun MobileTvMainScreenGridContentList(
    modifier: Modifier,
    contentState: TvGridContent,
    cardSize: Size,
    classValue: String,
) {
    when (contentState) {
        is TvGridContent.Content -> {
            // Number of columns that fit into the screen width
            val cellsCount = (LocalConfiguration.current.screenWidthDp / cardSize.width).toInt()

            // Maps item id to that card's counter; it is remembered for as long as the Content
            // branch stays composed and is filled and emptied by the items below.
            val cardsCache = remember { MutableScatterMap<Int, MutableIntState>() }
            val updater = LocalUiUpdater.current

            // Keyed on Unit, so it runs once per entry into the Content branch, with the
            // classValue of that moment.
            LaunchedEffect(key1 = Unit) {
                // Waiting one frame lets the grid's first layout compose the visible items, so
                // cardsCache already holds their counters when it is handed over.
                awaitFrame()
                updater.handleEventForAnyList(cardsCache, classValue, null)
            }

            LazyVerticalGrid(
                columns = GridCells.Fixed(cellsCount),
                modifier = modifier,
                state = contentState.gridState,
                contentPadding = PaddingValues(
                    start = getAppDimens().value16dp,
                    top = 0.dp,
                    end = getAppDimens().value16dp,
                    bottom = getAppDimens().value60dp,
                ),
                verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp),
                horizontalArrangement = Arrangement.spacedBy(getAppDimens().value8dp),
            ) {
                // One slot per data entry; entries may be null, and such slots register nothing
                // and draw no card.
                items(contentState.data.size) { index ->
                    val item = contentState.data[index]
                    // Registers a counter for this card in cardsCache under the item id, once per
                    // item id shown in the slot. Null items and id -1 get no counter and cannot be
                    // refreshed individually.
                    val tag = remember(item?.id) {
                        val cardInfoState = if (item != null && item.id != -1) {
                            val itemState = mutableIntStateOf(0)
                            cardsCache[item.id] = itemState
                            itemState
                        } else {
                            null
                        }
                        cardInfoState
                    }
                    // Id and counter value are joined as text: id 42 with counter 0 gives "420",
                    // and raising that counter to 1 gives "421". A null item gives "nullnull".
                    val key = "" + item?.id + tag?.intValue

                    // Keyed on the id, so the entry is dropped when the slot leaves composition or
                    // shows a different id.
                    DisposableEffect(key1 = item?.id) {
                        // The identity check removes the entry only if it is still this slot's own
                        // counter, so a later slot that registered the same id keeps its entry.
                        onDispose { if (item != null && cardsCache[item.id] === tag) cardsCache.remove(item.id) }
                    }
                    // When the key text changes, the content inside is discarded and composed
                    // again, which is how a counter change refreshes one card.
                    key(key) {
                        // Called on every composition of the slot with its index, so contentState
                        // can decide whether this position should trigger loading another page.
                        contentState.loadPageIfNeed.invoke(index)

                        // Only ChannelItem and BundleItem get a card; any other item type leaves
                        // the slot empty.
                        if (item is ChannelItem) {
                            Card(
                                onClick = { contentState.channelClick.invoke(item) },
                                modifier = Modifier
                                    .height(cardSize.height.dp)
                                    .width(
                                        cardSize.width.dp,
                                    ),
                                colors = CardDefaults.cardColors(
                                    containerColor = getAppColors().surface.dark2,
                                ),
                                elevation = CardDefaults.cardElevation(
                                    defaultElevation = getAppDimens().value5dp,
                                ),
                            ) {
                                channelCardContent(item)
                            }
                        } else if (item is BundleItem) {
                            Card(
                                onClick = { contentState.bundleClick.invoke(item) },
                                modifier = Modifier
                                    .height(cardSize.height.dp)
                                    .width(
                                        cardSize.width.dp,
                                    ),
                                colors = CardDefaults.cardColors(
                                    containerColor = getAppColors().surface.dark2,
                                ),
                                elevation = CardDefaults.cardElevation(
                                    defaultElevation = getAppDimens().value5dp,
                                ),
                            ) {
                                // Unlike channel cards, bundle card content also receives the slot
                                // index.
                                bundleCardContent(item, index)
                            }
                        }
                    }
                }
            }
        }

        else -> {
            // Repeated type check over the non-Content states; any state other than Empty or
            // Loading draws nothing.
            when (contentState) {
                is TvGridContent.Empty -> MobileNoContentDefault(isShowLogo = true)
                is TvGridContent.Loading -> MobileCircularProgress()
                else -> {}
            }
        }
    }
}
