/*
 * Turns update events from UiUpdater.updatedItemFlow into recompositions by incrementing
 * MutableIntState counters, either one state for a single item or a map of states keyed by item id
 * for a list. Each handler filters events by the class name string they carry, or by the runtime
 * class of the updated item, and then by id. A show or season event can refresh every entry in the
 * map, while an item event refreshes only its own entry. validateClassValue makes ChannelItem and
 * BaseChannel names compare equal. Each handler suspends in collectLatest until the flow completes
 * or its coroutine is cancelled.
 */
package com.tordanor.android.base_ui.compose

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import kotlinx.coroutines.flow.collectLatest

/**
 * Reading this local without a provider higher in the tree yields the UiUpdater built by this
 * default lambda.
 */
val LocalUiUpdater: ProvidableCompositionLocal<UiUpdater> = compositionLocalOf { UiUpdater() }

/**
 * An id that has no entry in the map is silently ignored.
 */
private fun MutableScatterMap<Int, MutableIntState>.findAndUpdateStateValue(id: Int) {
    get(id)?.let { state -> state.intValue++ }
}

// Bumps every state in the map when the id is among the given ids.
private fun MutableScatterMap<Int, MutableIntState>.notifyBulk(
    id: Int,
    seasonIds: List<Int>,
) {
    // Callers pass one-element lists, so notifyBulk(5, listOf(5)) bumps every entry and
    // notifyBulk(5, listOf(7)) bumps none.
    if (seasonIds.contains(id)) {
        forEach { _, state ->
            state.intValue++
        }
    }
}

/**
 * The map is keyed by season id, because a season update looks up its own id in it.
 */
suspend fun UiUpdater.handleEventForSeasonsList(
    mutCollection: MutableScatterMap<Int, MutableIntState>,
    showId: Int,
) {
    updatedItemFlow.collectLatest { event ->
        when (event) {
            is UpdateEvent.UpdateBulkDto -> {
                // A bulk update of TvShow type that lists showId refreshes every season entry.
                if (event.typeValue == TvShow::class.java.toString() && event.data.contains(showId)) {
                    mutCollection.notifyBulk(showId, listOf(showId))
                }
            }

            is UpdateEvent.UpdateItem -> {
                // A TvShow update refreshes all seasons only when its id equals showId, and a
                // season update refreshes just that season.
                when (event.item) {
                    is TvShow -> mutCollection.notifyBulk(showId, listOf(event.item.id))
                    is TvShowSeason -> mutCollection.findAndUpdateStateValue(event.item.id)
                    else -> Unit
                }
            }

            is UpdateEvent.UpdateSpecial -> Unit
        }
    }
}

/**
 * Drives one counter for an item that belongs to a show and optionally to a season.
 */
suspend fun UiUpdater.handleEventForSingleEpisodeAndSeasons(
    intState: MutableIntState,
    showId: Int,
    seasonId: Int?,
    classValue: String,
    itemId: Int = -1,
) {
    updatedItemFlow.collectLatest { event ->
        when (event) {
            is UpdateEvent.UpdateBulkDto -> {
                // Bulk matching checks showId rather than itemId and compares classValue without
                // normalising it.
                if (classValue == event.typeValue && event.data.contains(showId)) {
                    intState.intValue++
                }
            }

            is UpdateEvent.UpdateItem -> {
                when (event.item) {
                    is TvShow -> {
                        if (showId == event.item.id) {
                            intState.intValue++
                        }
                    }

                    is TvShowSeason -> {
                        // With a null seasonId, season updates never bump the counter.
                        if (seasonId != null && seasonId == event.item.id) {
                            intState.intValue++
                        }
                    }

                    else -> {
                        // With the default itemId of -1, only an item whose id is -1 matches here.
                        if (classValue == event.item::class.java.toString() && itemId == event.item.id) {
                            intState.intValue++
                        }
                    }
                }
            }

            is UpdateEvent.UpdateSpecial -> Unit
        }
    }
}

// Live channel types are all matched as ChannelItem.
fun validateClassValue(value: String): String {
    // Either channel class name maps to the ChannelItem name, and any other value is returned
    // unchanged.
    return if (value == ChannelItem::class.java.toString() || value == BaseChannel::class.java.toString()) {
        ChannelItem::class.java.toString()
    } else {
        value
    }
}

/**
 * The map is keyed by episode id, because an episode update looks up its own id in it.
 */
suspend fun UiUpdater.handleEventForEpisodesList(
    mutCollection: MutableScatterMap<Int, MutableIntState>,
    showId: Int,
    seasonId: Int? = null,
    onUpdate: (() -> Unit)? = null,
) {
    updatedItemFlow.collectLatest { event ->
        when (event) {
            is UpdateEvent.UpdateBulkDto -> {
                if (event.typeValue == TvShow::class.java.toString() && event.data.contains(showId)) {
                    // onUpdate runs before the counters are bumped.
                    onUpdate?.invoke()
                    mutCollection.notifyBulk(showId, listOf(showId))
                }
            }

            is UpdateEvent.UpdateItem -> {
                when (event.item) {
                    is TvShow -> {
                        // onUpdate fires only when seasonId is set, but the show-wide refresh
                        // below runs either way.
                        if (seasonId != null && event.item.id == showId) onUpdate?.invoke()
                        mutCollection.notifyBulk(showId, listOf(event.item.id))
                    }

                    is TvShowSeason -> {
                        if (seasonId != null && event.item.id == seasonId) onUpdate?.invoke()
                        // A null seasonId becomes -1, so a season update then refreshes everything
                        // only if that season's id is -1.
                        mutCollection.notifyBulk(seasonId ?: -1, listOf(event.item.id))
                    }

                    is TvShowEpisode -> {
                        mutCollection.findAndUpdateStateValue(event.item.id)
                    }

                    else -> return@collectLatest
                }
            }

            is UpdateEvent.UpdateSpecial -> Unit
        }
    }
}

suspend fun UiUpdater.handleEventForAnySingle(
    state: MutableIntState,
    classValue: String,
    id: Int,
) {
    // The class name is normalised once here, and each incoming name is normalised in turn below.
    val resultClassValue = validateClassValue(classValue)

    updatedItemFlow.collectLatest { event ->
        when (event) {
            is UpdateEvent.UpdateBulkDto -> {
                if (resultClassValue == event.typeValue && event.data.contains(id)) {
                    state.intValue++
                }
            }

            is UpdateEvent.UpdateItem -> {
                // Normalising both sides lets a BaseChannel update match a ChannelItem subscriber.
                if (resultClassValue == validateClassValue(event.item::class.java.toString()) && id == event.item.id) {
                    state.intValue++
                }
            }

            is UpdateEvent.UpdateSpecial -> Unit
        }
    }
}

suspend fun UiUpdater.handleEventForAnyList(
    mutCollection: MutableScatterMap<Int, MutableIntState>,
    classValue: String,
    onUpdate: ((Int) -> Unit)? = null,
) {
    val resultClassValue = validateClassValue(classValue)
    updatedItemFlow.collectLatest { event ->
        when (event) {
            is UpdateEvent.UpdateBulkDto -> {
                // onUpdate receives the event's own item id for every bulk event, before any type
                // check.
                onUpdate?.invoke(event.item.id)
                // A parentType match refreshes only item.id, while a typeValue match refreshes
                // each id in data, so data [3, 8] bumps entries 3 and 8 and calls onUpdate for
                // both.
                if (event.parentType == resultClassValue) {
                    mutCollection.findAndUpdateStateValue(event.item.id)
                } else if (event.typeValue == resultClassValue) {
                    for (id in event.data) {
                        onUpdate?.invoke(id)
                        mutCollection.findAndUpdateStateValue(id)
                    }
                }
            }

            is UpdateEvent.UpdateItem -> {
                // Runtime class name of the updated item, compared after normalisation.
                val e = event.item::class.java.toString()
                if (resultClassValue == validateClassValue(e)) {
                    onUpdate?.invoke(event.item.id)
                    mutCollection.findAndUpdateStateValue(event.item.id)
                }
            }

            is UpdateEvent.UpdateSpecial -> Unit
        }
    }
}
