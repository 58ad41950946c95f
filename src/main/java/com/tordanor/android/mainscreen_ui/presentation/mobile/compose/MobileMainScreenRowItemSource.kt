/*
 * Turns one RowsCreationData into a row on the mobile main screen, choosing per content type how
 * items are drawn, what a click does and whether a see-all action exists. It sizes cards with
 * getMobileCardSize, builds the header text and strips a trailing BaseSeeAll item from the shown
 * list. It then fills four locals in a long if/else chain over content.type.contentType. A Banner
 * row of CustomBannerType is handed to a remembered MobileMainScreenBannerRowContent and drawn
 * alone, and every other case feeds MobileBaseHorizontalRowWithHeader. Lambdas and helper objects
 * are stored with rememberedValue inside balanced replace groups, so they are created on first
 * composition and reused afterwards.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.RowsCreationData
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardSize
import com.tordanor.android.base_ui.compose.mobile.components.rows.MobileBaseHorizontalRowWithHeader
import kotlin.reflect.KFunction

/**
 * Shared callbacks and settings passed through to every row. itemClick receives the item, its
 * index and the row's SourceDataType, and this class only ever sets isBannerEnabled to true.
 */
internal class MobileMainScreenRowItemSource(
    private val context: Context,
    private val itemClick: (BaseNameEntity, Int, SourceDataType) -> Unit,
    private val isBannerEnabled: MutableState<Boolean>,
    private val autoScrollInterval: Long,
    private val isAutoScrollEnable: Boolean,
    private val onMainActionFunc: KFunction<Unit>,
    private val movieOnAction: KFunction<Unit>,
    private val tvShowOnAction: KFunction<Unit>,
    private val tvOnAction: KFunction<Unit>,
) : (RowsCreationData, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(creationItem: RowsCreationData, composer: Composer, changed: Int) {
        // When the low bits of changed carry nothing (changed and 0xe == 0), the composer is asked
        // whether creationItem differs from last time, and 4 or 2 is ORed in accordingly;
        // otherwise changed is used as given.
        val dirty = if ((changed and 0xe) == 0) changed or (if (composer.changed(creationItem)) 4 else 2) else changed
        // Nothing to recompose when the row data is unchanged
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        with(creationItem) {
            val size = content.type.size
            // Card size depends on the row's size, dataType and contentType. Only the LiveEvent,
            // Vod and TvShow branches pass mobileCardSize.value to their cards, while the
            // horizontal row always uses it for item width and height.
            val mobileCardSize = getMobileCardSize(
                cardSize = size,
                dataType = content.type.dataType,
                contentType = content.type.contentType,
                composer = composer,
            )
            val headerData = content.type.getTypeHeader(context, false)

            composer.startReplaceGroup(-1579662011)
            // Default click handler that forwards the item and index to itemClick with this row's
            // content.type; because it is remembered once, the type it captures is the one from
            // the first composition.
            var rememberedClick = composer.rememberedValue()
            if (rememberedClick === Composer.Empty) {
                rememberedClick = { item: BaseNameEntity, index: Int -> itemClick(item, index, content.type) }
                composer.updateRememberedValue(rememberedClick)
            }
            var onItemClick = rememberedClick as (BaseNameEntity, Int) -> Any
            composer.endReplaceGroup()

            // content.items must not be empty, since last() throws NoSuchElementException; e.g.
            // items [A, B, SeeAll] leave [A, B] to display, while the BaseSeeAll stays reachable
            // through onSeeAllClick.
            val lastIsSeeAll = content.items.last() is BaseSeeAll
            val items = if (lastIsSeeAll) content.items.dropLast(1) else content.items
            val contentType = content.type.contentType

            // A banner row with its own layout replaces the regular horizontal row
            var bannerContent: ((Composer, Int) -> Unit)? = null
            // Stays null unless a branch with see-all handling finds lastIsSeeAll. The Banner,
            // Mixed and fallback branches never set it, though the trailing BaseSeeAll is dropped
            // from items in every case.
            var onSeeAllClick: (() -> Unit)? = null
            // Assigned in every branch before use; each value draws one item from the item, its
            // index and the Composer passed for that item.
            var itemContent: (BaseNameEntity, Int, Composer, Int) -> Unit
            // Both flags become true only for PartnerProduct rows and are passed to the horizontal
            // row unchanged.
            var isPartnerItemLayout = false
            var isPartnerHeaderLayout = false

            // Banner rows split on the concrete type: only CustomSourceType.CustomBannerType gets
            // the dedicated banner layout, and any other banner type falls back to plain cards.
            if (contentType == CustomContentType.Banner) {
                composer.startReplaceGroup(-1723851705)
                val bannerType = content.type
                if (bannerType is CustomSourceType.CustomBannerType) {
                    composer.startReplaceGroup(-1723718064)
                    // Set on every composition of a CustomBannerType row; this class never writes
                    // false to it.
                    isBannerEnabled.value = true
                    // Created anew on each composition rather than remembered. It replaces
                    // onItemClick below, so banner clicks go through its analytics and type
                    // filtering instead of itemClick.
                    val bannerClick = MobileMainScreenVerticalRowsItemFilter(context)
                    composer.startReplaceGroup(-1579556478)
                    var rememberedBanner = composer.rememberedValue()
                    if (rememberedBanner === Composer.Empty) {
                        // The banner body is wrapped once with composableLambdaInstance around the
                        // current creationItem and bannerType and then reused; later changes to
                        // those values do not rebuild it here.
                        rememberedBanner = composableLambdaInstance(
                            1326616753,
                            true,
                            MobileMainScreenBannerRowContent(
                                creationItem,
                                autoScrollInterval,
                                isAutoScrollEnable,
                                onMainActionFunc,
                                movieOnAction,
                                tvShowOnAction,
                                tvOnAction,
                                bannerType,
                            )
                        )
                        composer.updateRememberedValue(rememberedBanner)
                    }
                    bannerContent = rememberedBanner as (Composer, Int) -> Unit
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-1579478664)
                    var rememberedItem = composer.rememberedValue()
                    if (rememberedItem === Composer.Empty) {
                        // No-op item drawer, since the banner row draws its own items and the
                        // horizontal row is not used in this case.
                        rememberedItem = { _: BaseNameEntity, _: Int, _: Composer, _: Int -> }
                        composer.updateRememberedValue(rememberedItem)
                    }
                    itemContent = rememberedItem as (BaseNameEntity, Int, Composer, Int) -> Unit
                    composer.endReplaceGroup()
                    composer.endReplaceGroup()
                    // Assigned after the groups are closed; the remembered default from above is
                    // discarded for banner rows.
                    onItemClick = bannerClick
                } else {
                    // Banner content types that are not CustomBannerType draw plain
                    // MobileRowItemCard items without a size and keep the default click.
                    composer.startReplaceGroup(-1719049309)
                    composer.startReplaceGroup(-1579472520)
                    var rememberedItem = composer.rememberedValue()
                    if (rememberedItem === Composer.Empty) {
                        rememberedItem = { item: BaseNameEntity, _: Int, itemComposer: Composer, _: Int ->
                            MobileRowItemCard(item = item, composer = itemComposer)
                        }
                        composer.updateRememberedValue(rememberedItem)
                    }
                    itemContent = rememberedItem as (BaseNameEntity, Int, Composer, Int) -> Unit
                    composer.endReplaceGroup()
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
            } else if (contentType == CustomContentType.LiveEvent) {
                composer.startReplaceGroup(-1718756886)
                // The see-all remember sits in its own group, so the slot order of the following
                // item lambda stays the same whether or not a see-all item exists.
                composer.startReplaceGroup(-1579464190)
                if (lastIsSeeAll) {
                    composer.startReplaceGroup(-1579462263)
                    var rememberedSeeAll = composer.rememberedValue()
                    if (rememberedSeeAll === Composer.Empty) {
                        // Passes the dropped BaseSeeAll itself with its original index; e.g. with
                        // three items this calls itemClick(items[2], 2, content.type).
                        rememberedSeeAll = { itemClick(content.items.last(), content.items.lastIndex, content.type) }
                        composer.updateRememberedValue(rememberedSeeAll)
                    }
                    onSeeAllClick = rememberedSeeAll as () -> Unit
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1579442622)
                var rememberedItem = composer.rememberedValue()
                if (rememberedItem === Composer.Empty) {
                    // LiveEvent cards receive the computed mobileCardSize, read through .value
                    // each time a card is drawn.
                    rememberedItem = { item: BaseNameEntity, _: Int, itemComposer: Composer, _: Int ->
                        MobileRowItemCard(item = item, itemSize = mobileCardSize.value, composer = itemComposer)
                    }
                    composer.updateRememberedValue(rememberedItem)
                }
                itemContent = rememberedItem as (BaseNameEntity, Int, Composer, Int) -> Unit
                composer.endReplaceGroup()
                composer.endReplaceGroup()
            } else if (contentType == CustomContentType.Mixed) {
                // Mixed rows draw plain cards, keep the default click and leave onSeeAllClick
                // null.
                composer.startReplaceGroup(-1717505106)
                composer.startReplaceGroup(-1579422826)
                var rememberedItem = composer.rememberedValue()
                if (rememberedItem === Composer.Empty) {
                    rememberedItem = { item: BaseNameEntity, _: Int, itemComposer: Composer, _: Int ->
                        MobileRowItemCard(item = item, composer = itemComposer)
                    }
                    composer.updateRememberedValue(rememberedItem)
                }
                itemContent = rememberedItem as (BaseNameEntity, Int, Composer, Int) -> Unit
                composer.endReplaceGroup()
                composer.endReplaceGroup()
            } else if (contentType == CustomContentType.PartnerProduct) {
                composer.startReplaceGroup(-1716923701)
                composer.startReplaceGroup(-1579405402)
                if (lastIsSeeAll) {
                    composer.startReplaceGroup(-1579403475)
                    var rememberedSeeAll = composer.rememberedValue()
                    if (rememberedSeeAll === Composer.Empty) {
                        rememberedSeeAll = { itemClick(content.items.last(), content.items.lastIndex, content.type) }
                        composer.updateRememberedValue(rememberedSeeAll)
                    }
                    onSeeAllClick = rememberedSeeAll as () -> Unit
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1579382340)
                var rememberedItem = composer.rememberedValue()
                if (rememberedItem === Composer.Empty) {
                    // Partner cards are drawn by a remembered MobilePartnerRowItemContent, which
                    // casts every item to PartnerProductItem.
                    rememberedItem = MobilePartnerRowItemContent(creationItem)
                    composer.updateRememberedValue(rememberedItem)
                }
                itemContent = rememberedItem as (BaseNameEntity, Int, Composer, Int) -> Unit
                composer.endReplaceGroup()
                composer.endReplaceGroup()
                // Both partner layout flags are set only here, after the see-all and item setup.
                isPartnerItemLayout = true
                isPartnerHeaderLayout = true
            } else if (contentType == CustomContentType.TvChannel) {
                // TvChannel rows get an optional see-all plus plain cards without a size.
                composer.startReplaceGroup(-1715371345)
                composer.startReplaceGroup(-1579354912)
                if (lastIsSeeAll) {
                    composer.startReplaceGroup(-1579352985)
                    var rememberedSeeAll = composer.rememberedValue()
                    if (rememberedSeeAll === Composer.Empty) {
                        rememberedSeeAll = { itemClick(content.items.last(), content.items.lastIndex, content.type) }
                        composer.updateRememberedValue(rememberedSeeAll)
                    }
                    onSeeAllClick = rememberedSeeAll as () -> Unit
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1579333504)
                var rememberedItem = composer.rememberedValue()
                if (rememberedItem === Composer.Empty) {
                    rememberedItem = { item: BaseNameEntity, _: Int, itemComposer: Composer, _: Int ->
                        MobileRowItemCard(item = item, composer = itemComposer)
                    }
                    composer.updateRememberedValue(rememberedItem)
                }
                itemContent = rememberedItem as (BaseNameEntity, Int, Composer, Int) -> Unit
                composer.endReplaceGroup()
                composer.endReplaceGroup()
            } else if (contentType == CustomContentType.Vod || contentType == CustomContentType.TvShow) {
                // Vod and TvShow rows set up the item drawer before the see-all check, unlike the
                // other branches, so their remembered slots come in the reverse order.
                composer.startReplaceGroup(-1714142536)
                composer.startReplaceGroup(-1579315016)
                var rememberedItem = composer.rememberedValue()
                if (rememberedItem === Composer.Empty) {
                    rememberedItem = { item: BaseNameEntity, _: Int, itemComposer: Composer, _: Int ->
                        MobileRowItemCard(item = item, itemSize = mobileCardSize.value, composer = itemComposer)
                    }
                    composer.updateRememberedValue(rememberedItem)
                }
                itemContent = rememberedItem as (BaseNameEntity, Int, Composer, Int) -> Unit
                composer.endReplaceGroup()
                if (lastIsSeeAll) {
                    composer.startReplaceGroup(-1579299130)
                    var rememberedSeeAll = composer.rememberedValue()
                    if (rememberedSeeAll === Composer.Empty) {
                        rememberedSeeAll = { itemClick(content.items.last(), content.items.lastIndex, content.type) }
                        composer.updateRememberedValue(rememberedSeeAll)
                    }
                    onSeeAllClick = rememberedSeeAll as () -> Unit
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
            } else if (contentType == CustomContentType.VodBundle
                || contentType == CustomContentType.TvShowBundle
                || contentType == CustomContentType.TvBundle
            ) {
                // All three bundle types share one branch: an optional see-all and plain unsized
                // cards.
                composer.startReplaceGroup(-1712917044)
                composer.startReplaceGroup(-1579275582)
                if (lastIsSeeAll) {
                    composer.startReplaceGroup(-1579273655)
                    var rememberedSeeAll = composer.rememberedValue()
                    if (rememberedSeeAll === Composer.Empty) {
                        rememberedSeeAll = { itemClick(content.items.last(), content.items.lastIndex, content.type) }
                        composer.updateRememberedValue(rememberedSeeAll)
                    }
                    onSeeAllClick = rememberedSeeAll as () -> Unit
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1579254240)
                var rememberedItem = composer.rememberedValue()
                if (rememberedItem === Composer.Empty) {
                    rememberedItem = { item: BaseNameEntity, _: Int, itemComposer: Composer, _: Int ->
                        MobileRowItemCard(item = item, composer = itemComposer)
                    }
                    composer.updateRememberedValue(rememberedItem)
                }
                itemContent = rememberedItem as (BaseNameEntity, Int, Composer, Int) -> Unit
                composer.endReplaceGroup()
                composer.endReplaceGroup()
            } else {
                // Fallback for any other content type: clicks go to AlwaysTrueItemPredicate, which
                // ignores the item and never calls itemClick.
                composer.startReplaceGroup(-1711906134)
                composer.startReplaceGroup(-1579242543)
                var rememberedPredicate = composer.rememberedValue()
                if (rememberedPredicate === Composer.Empty) {
                    rememberedPredicate = AlwaysTrueItemPredicate
                    composer.updateRememberedValue(rememberedPredicate)
                }
                onItemClick = rememberedPredicate as (BaseNameEntity, Int) -> Any
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1579236820)
                var rememberedItem = composer.rememberedValue()
                if (rememberedItem === Composer.Empty) {
                    rememberedItem = { item: BaseNameEntity, _: Int, itemComposer: Composer, _: Int ->
                        MobileRowItemCard(item = item, composer = itemComposer)
                    }
                    composer.updateRememberedValue(rememberedItem)
                }
                itemContent = rememberedItem as (BaseNameEntity, Int, Composer, Int) -> Unit
                composer.endReplaceGroup()
                composer.endReplaceGroup()
            }

            // A CustomBannerType row draws only the banner body, invoked with changed 0; the
            // header, list state and item drawers built above are not used.
            if (bannerContent != null) {
                composer.startReplaceGroup(-1711514976)
                bannerContent(composer, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1711421108)
                // All other rows share the horizontal row. It gets the items without the trailing
                // BaseSeeAll, the row's width and list state, and the card width and height from
                // mobileCardSize.
                MobileBaseHorizontalRowWithHeader(
                    itemsList = ListDto(items),
                    itemContent = itemContent,
                    header = headerData,
                    onItemClick = onItemClick,
                    rowWidth = width,
                    listState = state,
                    itemHeight = mobileCardSize.value.height,
                    onSeeAllClick = onSeeAllClick,
                    itemWidth = mobileCardSize.value.width,
                    isPartnerProduct = content.type.contentType is CustomContentType.PartnerProduct,
                    style = content.type.style,
                    description = content.type.description,
                    isPartnerItemLayout = isPartnerItemLayout,
                    isPartnerHeaderLayout = isPartnerHeaderLayout,
                    composer = composer,
                )
                composer.endReplaceGroup()
            }
        }
    }
}
