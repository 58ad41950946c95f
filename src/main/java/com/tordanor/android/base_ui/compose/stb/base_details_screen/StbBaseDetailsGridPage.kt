/*
 * Renders one pager page as a full-size box, using the item at that page or stubEvent when the
 * slot is null. While a page shows an entity, it registers a counter under the entity's id in
 * updaterMap and removes it on dispose. A change in that counter's value changes the key around
 * the card, so the card is rebuilt.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.tordanor.android.base_core.domain.BaseNameEntity

@Composable
internal fun PagerScope.StbBaseDetailsGridPage(
    stubEvent: BaseNameEntity,
    items: State<List<BaseNameEntity?>>,
    updaterMap: MutableScatterMap<Int, MutableIntState>,
    cardContent: @Composable (item: BaseNameEntity, index: Int) -> Unit,
    page: Int,
) {
    val entity = items.value[page] ?: stubEvent
    // Id -1 gets no counter and is never registered, so it cannot be refreshed through updaterMap.
    val state = remember(entity.id) {
        run {
            if (entity.id != -1) {
                mutableIntStateOf(0).also { updaterMap[entity.id] = it }
            } else {
                null
            }
        }
    }
    // Keyed on the entity id, so the removal uses the id currently shown on this page.
    DisposableEffect(key1 = entity.id) {
        onDispose { updaterMap.remove(entity.id) }
    }
    // Id 42 with count 3 gives key "423", and a bump to 4 gives "424", which drops the old card's
    // state.
    key(entity.id.toString() + state?.intValue) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            cardContent(entity, page)
        }
    }
}
