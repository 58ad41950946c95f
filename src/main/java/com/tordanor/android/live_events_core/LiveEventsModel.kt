/*
 * Holds the live-events section's state as an immutable value, together with the event and the
 * model–event pair that LiveEventsUseCase emits after each change.
 */
package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.paging.PagingSource

/** The live-events section: the events of the open row, the selected event and the way back. */
data class LiveEventsModel(
    val state: LiveEventsState = LiveEventsState.List(SourceDataType.DefaultType),
    val source: PagingSource<LiveEvent>? = null,
    val selectedItem: LiveEvent? = null,
    val eventGroup: NavigationItems = NavigationItems.LIVE_EVENTS_MAIN,
    val prevModel: LiveEventsModel? = null,
)

/**
 * ModelUpdated is the event the use case sends after each change made through update.
 */
sealed class LiveEventsEvent : Event {
    object ModelUpdated : LiveEventsEvent()
}

/**
 * Pairs the model as it stood when emitted with the event behind it, so collectors read both
 * together.
 */
data class LiveEventsModelValue(val model: LiveEventsModel, val event: Event)
