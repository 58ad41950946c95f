/*
 * Fills a lazy grid from a paged list. When the first entry's id matches bundleItem, it becomes a
 * full-width bundle header; every other entry becomes a clickable card drawn by contentItem, and
 * null entries are drawn with stubItem. Each cell with a real id registers a MutableIntState
 * counter in the shared updatersMap and removes it when disposed. The counter is folded into the
 * cell's composition key, so incrementing it, as awaitMobileGridContent does, rebuilds just that
 * cell. Each composition of a cell also reports its index to loadPageIfNeed.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.getBundleBgId
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import kotlinx.collections.immutable.PersistentList

/**
 * Because it is a (LazyGridScope) -> Unit, an instance can be handed directly to a lazy grid as
 * its content block. All inputs are private vals fixed at construction, so different data or sizes
 * need a new builder.
 */
class MobileGridLazyContentBuilder(
    private val items: PersistentList<BaseIdEntity?>,
    private val bundleItem: BundleItem?,
    private val stubItem: BaseIdEntity,
    private val loadPageIfNeed: (key: Any) -> Unit,
    private val useWrapCardHeight: Boolean,
    private val cardWidth: Dp,
    private val cardHeight: Dp,
    private val transparentCardBg: Boolean,
    private val updatersMap: MutableScatterMap<Int, MutableIntState>,
    private val offsetPx: Int,
    private val offsetPy: Int,
    private val gradientVertical: Brush,
    private val bundleClick: (BundleItem?) -> Unit,
    private val click: (item: BaseIdEntity) -> Unit,
    private val contentItem: @Composable (item: BaseIdEntity) -> Unit,
) : (LazyGridScope) -> Unit {

    /**
     * Declares one grid item per list entry, in list order. The header rule is applied both when
     * choosing the span and when choosing what to draw.
     */
    override operator fun invoke(lazyGridScope: LazyGridScope) {

        lazyGridScope.itemsIndexed(
            items = items,
            span = { index, gridItem ->
                // The bundle header on top takes the whole row
                if (gridItem != null && bundleItem?.id == gridItem.id && index == 0) GridItemSpan(maxLineSpan) else GridItemSpan(1)
            },
        ) { itemPosition, gridItem ->
            val item = gridItem ?: stubItem

            // Keyed on item.id, so the counter survives recomposition of the same cell but is
            // recreated when the cell shows another id. For id -1 nothing is created or registered
            // and the state is null. Such a cell's key then ends in "null", and it can never be
            // refreshed through updatersMap.
            val updaterState = remember(item.id) {
                var updaterState: MutableIntState? = null
                if (item.id != -1) {
                    updaterState = mutableIntStateOf(0)
                    updatersMap[item.id] = updaterState
                }
                updaterState
            }
            // onDispose runs when the cell leaves composition or its id changes. It drops the map
            // entry, so incrementers find no counter for a cell that is gone.
            DisposableEffect(item.id) {
                onDispose {
                    updatersMap.remove(item.id)
                }
            }
            // The key joins the id and the current counter: id 42 with counter 0 gives "420", and
            // after one increment "421". Everything inside is then composed afresh, and its
            // remembered values (URL, click lambdas, background id) are rebuilt. Reading intValue
            // here also makes this cell recompose when the counter changes.
            key("${item.id}${updaterState?.intValue}") {

                // Called on every composition of the keyed block, not only the first, with the
                // cell's index as the key argument.
                loadPageIfNeed(itemPosition)

                val isBundleItem = gridItem != null && bundleItem?.id == gridItem.id
                // Uses the same test as the span lambda, so the header is drawn only in the cell
                // that was given the full row.
                if (isBundleItem && itemPosition == 0) {
                    val posterSize = getPosterSize()
                    // The header row reserves the poster height plus 8dp, so it is taller than the
                    // poster box inside it.
                    Box(
                        modifier = Modifier.height(
                            posterSize.height.dp + getAppDimens().value8dp
                        ), contentAlignment = Alignment.TopStart
                    ) {

                        // The poster box measures its content with constraints widened by twice
                        // each offset, reports that larger size, and places it at the top-left.
                        // For example, offsetPx = 16 lets the width grow by 32 px beyond the
                        // incoming maximum.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(1f)
                                .height(posterSize.height.dp)
                                .layout { measurable, constraints ->
                                    // Measure the poster larger by the offsets on both sides
                                    val placeable = measurable.measure(
                                        constraints.offset(offsetPx * 2, offsetPy * 2)
                                    )
                                    layout(placeable.width, placeable.height) {
                                        placeable.placeRelative(0, 0)
                                    }
                                }
                        ) {
                            // Remembered without keys, so it is computed once per keyed block;
                            // itemPosition is always 0 in this branch.
                            val bundleBgId = remember { getBundleBgId(itemPosition) }
                            // Remembered so the same placeholder lambda instance reaches the image
                            // component on every recomposition.
                            val stubContent = remember<@Composable () -> Unit> {
                                {
                                    Image(
                                        painter = painterResource(bundleBgId),
                                        contentDescription = null,
                                        modifier = Modifier.fillMaxSize(),
                                        contentScale = ContentScale.Crop,
                                    )
                                }
                            }
                            // Pixel sizes are recomputed on each composition, but only their first
                            // values reach the remembered URL below. They are truncated to Int
                            // there.
                            val posterHeightPx = getAppDimens().getPxByDpDensity(posterSize.height.dp)
                            val posterWidthPx = getAppDimens().getPxByDpDensity(posterSize.width.dp)
                            // Remembered without keys: a null cover URL gives a null logoUrl.
                            // Later changes to the sizes or the cover take effect only when the
                            // keyed block is rebuilt.
                            val logoUrl: String? = remember {
                                bundleItem?.coverImageUrl?.let { posterUrl ->
                                    GlideHelper.formUrlByViewSize(
                                        posterHeightPx.toInt(),
                                        posterWidthPx.toInt(),
                                        posterUrl,
                                    )
                                }
                            }
                            ImageCoilComponentNoOptimizing(
                                modifier = Modifier.fillMaxSize(),
                                imageDto = LogoUrlDto(logoUrl),
                                contentScale = ContentScale.Crop,
                                stubContent = stubContent,
                                filterQuality = FilterQuality.High,
                            )

                            // The overlay is pinned to the poster's bottom edge over the gradient.
                            // Arrangement.Bottom stacks its texts upward from that edge.
                            Column(
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .fillMaxWidth()
                                    .background(gradientVertical),
                                verticalArrangement = Arrangement.Bottom,
                                horizontalAlignment = Alignment.Start
                            ) {

                                MobilePaymentState(
                                    modifier = Modifier.padding(start = getAppDimens().value16dp),
                                    purchaseState = bundleItem?.purchaseInfo,
                                    cornerSmall = false
                                )

                                Spacer(modifier = Modifier.height(getAppDimens().value24dp))

                                TextHeadline1s32(
                                    modifier = Modifier.padding(horizontal = getAppDimens().value16dp),
                                    text = bundleItem?.name ?: "",
                                    color = getAppColors().textAndIcons.primary,
                                    maxLines = 1,
                                )

                                Spacer(modifier = Modifier.height(getAppDimens().value8dp))

                                TextReserveR1B12Regular(
                                    modifier = Modifier.padding(start = getAppDimens().value16dp),
                                    text = LocalAppLocalizator.current.translateStringRes(
                                        R.string.item_other,
                                        bundleItem?.contentQuantity.toString()
                                    )
                                )

                                Spacer(modifier = Modifier.height(getAppDimens().value8dp))

                                TextBodyB1Size14(
                                    modifier = Modifier.padding(horizontal = getAppDimens().value16dp),
                                    text = bundleItem?.description ?: "",
                                    maxLines = 5,
                                    fontWeight = FontWeight.Normal,
                                    overflow = TextOverflow.Clip,
                                )

                                Spacer(modifier = Modifier.height(getAppDimens().value24dp))

                                // The action button appears only for a bundle that has no
                                // purchaseInfo. Guest mode switches its label to the sign-in
                                // string.
                                bundleItem?.takeIf { it.purchaseInfo == null }?.let { purchasableBundle ->
                                    val buttonText = LocalAppLocalizator.current.translateStringRes(
                                        if (AppConfigProvider.getConfig().isGuestMode) R.string.sign_in_to_watch
                                        else R.string.how_to_watch
                                    )
                                    // Remembered without keys, so it keeps the bundle seen when
                                    // the keyed block was created.
                                    val onButtonClick: () -> Unit = remember {
                                        { bundleClick.invoke(purchasableBundle) }
                                    }
                                    // Phones stretch the button across the available width;
                                    // tablets use a fixed 278dp.
                                    val buttonWidthModifier =
                                        if (!isTablet()) Modifier.fillMaxWidth(1f)
                                        else Modifier
                                            .width(getAppDimens().value278dp)
                                    BaseMobileButton(
                                        modifier = Modifier
                                            .padding(horizontal = getAppDimens().value16dp)
                                            .then(buttonWidthModifier),
                                        text = buttonText,
                                        onClick = onButtonClick
                                    )
                                }

                                Spacer(modifier = Modifier.height(getAppDimens().value65dp))
                            }
                        }
                    }

                } else {
                    // With useWrapCardHeight the card takes its content's height, otherwise the
                    // fixed cardHeight. The width is cardWidth in both cases.
                    val gridItemModifier =
                        if (useWrapCardHeight) Modifier.wrapContentHeight()
                            .width(cardWidth) else Modifier
                            .height(cardHeight)
                            .width(cardWidth)
                    // Captures the item from the first composition of this keyed block. Because
                    // the key contains item.id, a cell that switches to another id gets a fresh
                    // lambda.
                    val onCardClick: () -> Unit = remember { { click.invoke(item) } }
                    // A transparent background lets contentItem's own drawing show through;
                    // otherwise the theme's dark2 surface colour is used.
                    val cardBg =
                        if (transparentCardBg) Color.Transparent
                        else getAppColors().surface.dark2

                    Card(
                        onClick = onCardClick,
                        modifier = gridItemModifier,
                        colors = CardDefaults.cardColors(
                            containerColor = cardBg
                        )
                    ) {
                        // For a null list entry this receives stubItem, so contentItem has to draw
                        // the placeholder as well.
                        contentItem.invoke(item)
                    }
                }
            }
        }
    }
}
