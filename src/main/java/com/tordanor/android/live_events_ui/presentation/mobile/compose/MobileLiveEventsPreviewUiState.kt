/*
 * Maps a LiveEventsModel to the phone UI state: Loading until the model has a paging source, then
 * Content carrying the source, the selection and the state.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.live_events_core.LiveEventsModel

/** What a phone live-events screen draws: the list, or the preview of the selected event. */
sealed class MobileLiveEventsPreviewUiState {
    data class Loading(val state: LiveEventsState) : MobileLiveEventsPreviewUiState()
    data class Content(
        val pagingSourceItems: PagingSource<LiveEvent>,
        val selectedItem: LiveEvent?,
        val state: LiveEventsState,
    ) : MobileLiveEventsPreviewUiState()
}

/**
 * A null model, as before the first model arrives, gives Loading in the default list state.
 */
fun generateMobileLiveEventsUiState(model: LiveEventsModel?): MobileLiveEventsPreviewUiState {
    val state = model?.state ?: LiveEventsModel().state
    // Without a source there is nothing to draw yet, whatever the state.
    val source = model?.source ?: return MobileLiveEventsPreviewUiState.Loading(state)
    return MobileLiveEventsPreviewUiState.Content(source, model.selectedItem, state)
}
