/*
 * Builds the items of a lazy season list as an object that can be used wherever a LazyListScope
 * lambda is expected. Each slot asks for its page to be loaded, draws the stub while its entry is
 * still null, and registers an update counter in the shared map under the season id. Bumping a
 * counter elsewhere changes the card's key and rebuilds the card. The card is tinted only when its
 * season id equals selectedId.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import coil.util._Calls
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import kotlinx.collections.immutable.PersistentList

private class SeasonsRowContent(
    private val items: PersistentList<TvShowSeason?>,
    private val loadPageIfNeed: (Int) -> Unit,
    private val stub: TvShowSeason,
    private val width: Dp,
    private val height: Dp,
    private val selectedId: Int?,
    private val updatersMap: MutableScatterMap<Int, MutableIntState>,
    private val seasonClick: (TvShowSeason) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        scope.itemsIndexed(items) { index, _ ->
            val itemData = items[index]

            // This runs on every composition of each slot, so loadPageIfNeed must tolerate
            // repeated calls for the same index.
            loadPageIfNeed.invoke(index)
            // A null entry that has not loaded yet is drawn and clicked as the stub season.
            val item = itemData ?: stub

            // Loaded seasons get an update counter registered by id so external events can refresh the card
            val updater = remember(itemData?.id) {
                // Null entries and id -1 get no counter; remember is keyed on the id, so this is
                // decided again when the slot's season changes.
                if (itemData == null || itemData.id == -1) {
                    null
                } else {
                    // Setting a value in the map replaces any counter already stored under this
                    // id.
                    mutableIntStateOf(0).also { updatersMap[itemData.id] = it }
                }
            }

            // This runs again when the slot's id changes or the slot leaves composition. A null
            // entry removes key -1, under which no counter is ever registered.
            DisposableEffect(itemData?.id) {
                onDispose { updatersMap.remove(itemData?.id ?: -1) }
            }

            // Changing the update counter changes the key and rebuilds the card
            key(itemData?.id.toString() + updater?.intValue) {
                // For id 5 with counter 0, the key is "50". The click lambda is remembered per
                // item, so it passes the stub until the entry loads. A null selectedId keeps every
                // card transparent.
                Card(
                    onClick = remember(item) { { seasonClick.invoke(item) } },
                    modifier = Modifier.width(width).height(height),
                    shape = RoundedCornerShape(_Calls.getAppDimens().value8dp), colors = CardDefaults.cardColors(containerColor = if (selectedId == null || selectedId != item.id) Color.Transparent else _Calls.getAppColors().surface.opacityLight10)
                ) {
                }
            }
        }
    }
}
