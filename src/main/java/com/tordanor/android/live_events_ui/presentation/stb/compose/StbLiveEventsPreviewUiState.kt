/*
 * Maps a LiveEventsModel to one of three set-top box UI state families, one for each kind of
 * LiveEventsState, and each family has a Loading and a Content form. Content needs a paging
 * source, and the player's Content also needs a selected event, which its type makes non-null.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.live_events_core.LiveEventsModel

/** What a set-top box live-events screen draws. */
sealed interface StbLiveEventsUiState

/** A row's events. */
sealed class StbLiveEventsListUiState : StbLiveEventsUiState {
    data class Loading(val state: LiveEventsState) : StbLiveEventsListUiState()
    /**
     * selectedItem may be null, since a list need not have a selected event.
     */
    data class Content(val pagingSourceItems: PagingSource<LiveEvent>, val selectedItem: LiveEvent?, val state: LiveEventsState) : StbLiveEventsListUiState()
}

/** The preview pager over a row's events, on the selected one. */
sealed class StbLiveEventsPreviewUiState : StbLiveEventsUiState {
    data class Loading(val state: LiveEventsState) : StbLiveEventsPreviewUiState()
    data class Content(val pagingSourceItems: PagingSource<LiveEvent>, val selectedItem: LiveEvent?, val state: LiveEventsState) : StbLiveEventsPreviewUiState()
}

/** The player on the selected event. */
sealed class StbLiveEventsPlayerUiState : StbLiveEventsUiState {
    data class Loading(val state: LiveEventsState) : StbLiveEventsPlayerUiState()
    /**
     * Non-null here, unlike in the other Content types.
     */
    data class Content(val pagingSourceItems: PagingSource<LiveEvent>, val selectedItem: LiveEvent, val state: LiveEventsState) : StbLiveEventsPlayerUiState()
}

fun generateStbLiveEventsUiState(model: LiveEventsModel?): StbLiveEventsUiState {
    // A null model reads as the default list state, so the first draw is the list's Loading.
    val state = model?.state ?: LiveEventsModel().state
    val source = model?.source
    // Example: Preview with a source but no selection is still Content, with selectedItem null.
    return when (state) {
        is LiveEventsState.List -> source?.let { StbLiveEventsListUiState.Content(it, model.selectedItem, state) } ?: StbLiveEventsListUiState.Loading(state)
        is LiveEventsState.Preview -> source?.let { StbLiveEventsPreviewUiState.Content(it, model.selectedItem, state) } ?: StbLiveEventsPreviewUiState.Loading(state)
        is LiveEventsState.Player -> {
            val selected = model?.selectedItem
            // Player without a selection stays Loading even when a source exists, since the
            // player's content draws the selected event's name.
            if (source != null && selected != null) StbLiveEventsPlayerUiState.Content(source, selected, state) else StbLiveEventsPlayerUiState.Loading(state)
        }
    }
}
