package com.tordanor.android.base_core.domain.live_events

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems

/** What the live-events screens ask their use case to do. */
sealed class LiveEventsAction : Action {
    /** Open a live-events screen on an event (null for none). */
    data class UpdateModelAction(
        val selectedItem: LiveEvent?,
        val state: LiveEventsState,
        val eventGroup: NavigationItems,
        val isFromBack: Boolean,
    ) : LiveEventsAction()
}
