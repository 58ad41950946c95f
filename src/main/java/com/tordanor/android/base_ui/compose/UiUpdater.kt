/*
 * Turns incoming events into typed update events that UI collectors receive on one shared flow.
 * postEvent branches on the event type and its flags, and transformItem turns a bundle into an
 * id-list event and any other item into a plain update.
 */
package com.tordanor.android.base_ui.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class UiUpdater {

    /**
     * Created with no replay or buffer, so each emit suspends until current collectors receive it,
     * and events emitted while nothing collects are dropped.
     */
    private val _updatedItemFlow = MutableSharedFlow<UpdateEvent>()
    val updatedItemFlow: SharedFlow<UpdateEvent> = _updatedItemFlow

    suspend fun postEvent(value: Event) {
        // Flags are checked in order: SSE, item refresh, purchase info, then the fallback; a null
        // item emits nothing. Other event types are ignored.
        when (value) {
            is CommonEvent.RefreshPaymentStateEvent -> {
                if (value.isSseEvent) {
                    transformItem(value.item)
                } else if (value.isItemRefresh) {
                    value.item?.let { _updatedItemFlow.emit(UpdateSpecial(it)) }
                } else if (value.purchaseInfo != null) {
                    // A supplied successAction runs in place of any emission.
                    if (value.successAction == null) transformItem(value.item) else value.successAction?.invoke()
                } else {
                    value.item?.let { _updatedItemFlow.emit(UpdateHowToWatchResult(it)) }
                }
            }
            is CommonEvent.InternalFeatureEvent -> {
                _updatedItemFlow.emit(UpdateHowToWatchResult(value.baseIdEntity))
            }
            else -> {
                // no-op
            }
        }
    }

    private suspend fun transformItem(item: BaseNameEntity?) {
        if (item != null) {
            if (item is BundleItem) {
                val listOfIds = arrayListOf<Int>()
                // Takes only the first non-empty list, checked as TV shows, channels, then movies;
                // e.g. tvShowIds [3, 7] gives data [3, 7] typed by the TvShow class string. With
                // no ids, data stays empty.
                val typeValue =
                    if (!item.tvShowIds.isNullOrEmpty()) TvShow::class.java.toString().also {
                        listOfIds.addAll(item.tvShowIds!!)
                    } else if (!item.channelIds.isNullOrEmpty()) ChannelItem::class.java.toString().also {
                        listOfIds.addAll(item.channelIds!!)
                    } else if (!item.vodIds.isNullOrEmpty()) Movie::class.java.toString().also {
                        listOfIds.addAll(item.vodIds!!)
                    } else ""
                val parentType = BundleItem::class.java.toString()
                _updatedItemFlow.emit(UpdateBulkDto(listOfIds, item, typeValue, parentType))
            } else {
                _updatedItemFlow.emit(UpdateItem(item))
            }
        }
    }
}
