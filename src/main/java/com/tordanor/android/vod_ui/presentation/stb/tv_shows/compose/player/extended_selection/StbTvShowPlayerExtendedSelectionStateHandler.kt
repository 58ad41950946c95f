package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.extended_selection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowPlayAction
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState

/** What the picker lists: the show's seasons and the picked season's episodes (null while they load). */
data class StbTvShowPlayerSelectionEnvironment(val seasons: List<TvShowSeason>, val episodes: PagingSource<TvShowEpisode>?)

/**
 * The stb TV-show player's season / episode picker: closed (null), the seasons, or the picked
 * season's episodes (Loading until they are in). Picking a season asks the player's model for its
 * episodes; picking an episode plays it and closes the picker.
 */
class StbTvShowPlayerExtendedSelectionStateHandler(private val onAction: (BaseAction) -> Unit) {
    val _extendedSelectionState: MutableState<StbTvShowsExtendedState?> = mutableStateOf(null)
    val extendedSelectionState: State<StbTvShowsExtendedState?> get() = _extendedSelectionState

    val environmentStateValue: MutableState<StbTvShowPlayerSelectionEnvironment?> = mutableStateOf(null)

    var userSelectedSeason: TvShowSeason? by mutableStateOf(null)
        private set

    private var content: TvShowPreviewUiState.Content? = null

    /** The player's newest state: its seasons, and the episodes once they are the picked season's. */
    fun update(content: TvShowPreviewUiState.Content) {
        this.content = content
        val episodes = content.pagingSourceItems.takeIf { content.selectedSeason?.id == userSelectedSeason?.id }
        environmentStateValue.value = StbTvShowPlayerSelectionEnvironment(content.seasons, episodes)
        if (_extendedSelectionState.value == StbTvShowsExtendedState.Loading && episodes != null) {
            _extendedSelectionState.value = StbTvShowsExtendedState.Episodes
        }
    }

    /** Opens the picker on the seasons, the playing season picked. */
    fun open() {
        userSelectedSeason = content?.selectedSeason
        _extendedSelectionState.value = StbTvShowsExtendedState.Seasons
    }

    fun close() {
        _extendedSelectionState.value = null
    }

    fun onSeasonSelected(season: TvShowSeason) {
        val current = content ?: return
        userSelectedSeason = season
        if (season.id == current.selectedSeason?.id && current.pagingSourceItems != null) {
            _extendedSelectionState.value = StbTvShowsExtendedState.Episodes
            return
        }
        _extendedSelectionState.value = StbTvShowsExtendedState.Loading
        onAction(
            TvShowAction.UpdateModelAction(
                current.state, season, current.selectedItem, current.selectedEpisode,
                NavigationItems.TV_SHOW, isPlayer = true, isFromBack = false,
            ),
        )
    }

    fun onEpisodeSelected(episode: TvShowEpisode) {
        val current = content ?: return
        close()
        onAction(current.selectedItem.formTvShowPlayAction(NavigationItems.TV_SHOW, current.state.type, false, userSelectedSeason, episode))
    }
}
