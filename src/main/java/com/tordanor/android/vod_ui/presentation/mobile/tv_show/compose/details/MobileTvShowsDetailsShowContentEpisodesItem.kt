package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode

internal fun MobileTvShowsDetailsShowContentEpisodesItem(
    updatersMap: MutableScatterMap<Int, MutableIntState>,
    cardMode: Boolean
): @Composable (BaseNameEntity, Int) -> Unit {
    return { item: BaseNameEntity, _: Int ->
        if (item is TvShowEpisode) {
            // Each episode registers its own update counter so it can be recomposed on demand
            val updateState = remember(item.id) {
                // Episodes with id -1 get no counter and are never registered, so their key stays
                // "-1null".
                if (item.id != -1) {
                    mutableIntStateOf(0).also { updatersMap[item.id] = it }
                } else {
                    null
                }
            }
            // Bumping the counter changes this key, so the card is discarded and rebuilt; id 42 at
            // count 3 gives "423".
            val itemKey = "${item.id}${updateState?.intValue}"
            // Keyed on the id, so removal runs when the item leaves composition or its id changes.
            DisposableEffect(item.id) {
                onDispose { updatersMap.remove(item.id) }
            }
            key(itemKey) {
                MobileTvShowEpisodeCardWithText(item, cardMode)
            }
        }
    }
}
