/*
 * Builds the cells of a lazy vertical grid. Each null slot shows stubItem, and each cell is a
 * fixed-size card that wraps contentItem and passes its index to loadPageIfNeed. Every item whose
 * id is not -1 registers an integer counter in updatersMap under its id and removes it when it
 * leaves composition. Raising that counter elsewhere changes the cell's key and rebuilds the card.
 */
package com.tordanor.android.base_ui.compose.mobile.components.vertical_grids

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import coil.util.getAppColors
import kotlinx.collections.immutable.PersistentList

/**
 * Implements (LazyGridScope) -> Unit, so an instance can be passed directly as a grid's content
 * lambda.
 */
class MobileSimpleVerticalGridItems(
    private val items: PersistentList<BaseIdEntity?>,
    private val stubItem: BaseIdEntity,
    private val loadPageIfNeed: (Int) -> Unit,
    private val cardHeight: Dp,
    private val cardWidth: Dp,
    private val updatersMap: MutableScatterMap<Any, MutableIntState>,
    private val click: (BaseIdEntity) -> Unit,
    private val contentItem: @Composable (entity: BaseIdEntity) -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        scope.itemsIndexed(
            items = items,
        ) { indexInItem, item ->
            val itemEntity = item ?: stubItem
            // The counter is remembered per id, so a cell that starts showing a new id gets a
            // fresh counter at 0 and a new map entry. For example, id 5 with counter 0 gives the
            // key 50, which becomes 51 after one raise.
            val updaterState = remember(itemEntity.id) {
                if (itemEntity.id != -1) {
                    val state = mutableIntStateOf(0)
                    updatersMap[itemEntity.id] = state
                    state
                } else null
            }

            // Keyed on the id, so the map entry is removed when this item leaves composition or its id changes.
            DisposableEffect(key1 = itemEntity.id) {
                onDispose {
                    updatersMap.remove(itemEntity.id)
                }
            }

            // The key changes with the updater counter, forcing the card to be recreated
            key("${itemEntity.id}${updaterState?.intValue}") {
                // Runs during composition every time this keyed block composes, including after a
                // counter raise.
                loadPageIfNeed(indexInItem)

                // The click lambda is remembered inside the keyed block, so it is rebuilt with the
                // current item whenever the id or counter changes.
                Card(
                    modifier = Modifier
                        .height(cardHeight)
                        .width(cardWidth),
                    onClick = remember { { click(itemEntity) } },
                    colors = CardDefaults.cardColors(
                        containerColor = getAppColors().surface.dark2,
                    ),
                ) {
                    contentItem(itemEntity)
                }
            }
        }
    }
}
