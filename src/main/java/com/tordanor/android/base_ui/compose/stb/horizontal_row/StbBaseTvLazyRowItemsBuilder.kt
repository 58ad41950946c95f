/*
 * Fills a lazy row with one entry per element of items. Each entry is composed by
 * StbBaseTvLazyRowItemContent, using the row's sizes, focus controller, update map, click handler,
 * selection and content lambda.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import com.tordanor.android.base_core.domain.BaseIdEntity
import kotlinx.collections.immutable.PersistentList

internal class StbBaseTvLazyRowItemsBuilder(
    private val items: PersistentList<BaseIdEntity?>,
    private val stubItemGeneratorLambda: (Int) -> BaseIdEntity?,
    private val cardHeight: Float,
    private val cardWidth: Float,
    private val gridFocusController: StbGridFocusController,
    private val updatersMap: MutableScatterMap<Int, MutableIntState>,
    private val onClick: (BaseIdEntity?) -> Unit,
    private val selectedIndex: Int?,
    private val content: Function6<MutableInteractionSourceImpl, Function0<Boolean>, BaseIdEntity?, Int, Composer, Int, Unit>,
    private val isScrollingActive: () -> Boolean,
) : Function1<LazyListScope, Unit> {

    /**
     * Each call creates one StbBaseTvLazyRowItemContent, which is shared by every entry and
     * wrapped in a tracked ComposableLambdaImpl.
     */
    override fun invoke(scope: LazyListScope) {
        // No key is given, so entries are identified by position, and an empty list adds no
        // entries. The content type comes from `RootMeasurePolicy$measure$4` over the same list,
        // and that list is passed both as the indexed items and as the list for key handling.
        scope.items(
            count = items.size,
            key = null,
            contentType = `RootMeasurePolicy$measure$4`(items, 15),
            itemContent = ComposableLambdaImpl(
                -1091073711,
                StbBaseTvLazyRowItemContent(
                    items,
                    stubItemGeneratorLambda,
                    cardHeight,
                    cardWidth,
                    gridFocusController,
                    updatersMap,
                    items,
                    onClick,
                    selectedIndex,
                    content,
                    isScrollingActive
                ),
                true
            )
        )
    }
}
