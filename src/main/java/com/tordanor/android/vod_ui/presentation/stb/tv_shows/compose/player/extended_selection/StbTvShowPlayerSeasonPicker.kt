/*
 * Shows the season picker inside the player's preview state, backed by a
 * StbTvShowPlayerExtendedSelectionStateHandler that this composable remembers. Each new preview
 * state is fed to the handler. The handler's selection state decides what is drawn: a button, a
 * spinner, the seasons or the picked season's episodes. Clicks call the handler, which sends an
 * UpdateModelAction or a play action through onAction, and the model's answer comes back here as a
 * new state.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.extended_selection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.vod_ui.presentation.stb.common.StbVodLoading
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState

/**
 * The player's season picker: a button opens it on the seasons; a season lists its episodes, an
 * episode plays. Back goes from the episodes to the seasons, then closes the picker.
 */
@Composable
fun StbTvShowPlayerSeasonPicker(state: TvShowPreviewUiState.Content, onAction: (BaseAction) -> Unit) {
    // Remembered without keys, so the first onAction stays captured for as long as this composable
    // lives.
    val handler = remember { StbTvShowPlayerExtendedSelectionStateHandler(onAction) }
    // Runs after composition whenever the state changes. After a season pick the picker shows
    // Loading until this update brings that season's episodes, then switches to Episodes.
    LaunchedEffect(state) { handler.update(state) }
    val localizator = LocalAppLocalizator.current
    // Read into a local, so the when and the BackHandler below act on the same value in this
    // composition.
    val selection = handler.extendedSelectionState.value
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        when (selection) {
            null -> Button(onClick = handler::open) { Text(text = localizator.translateStringRes(R.string.vod_seasons)) }
            StbTvShowsExtendedState.Loading -> StbVodLoading()
            // The seasons come from the handler's last update; before the first update, nothing is
            // listed.
            StbTvShowsExtendedState.Seasons -> handler.environmentStateValue.value?.seasons?.forEach { season ->
                Button(onClick = { handler.onSeasonSelected(season) }) {
                    Text(text = (if (season.id == handler.userSelectedSeason?.id) "▶ " else "") + season.name)
                }
            }
            // Draws nothing while the environment holds no episodes for the picked season.
            StbTvShowsExtendedState.Episodes -> handler.environmentStateValue.value?.episodes?.let { source ->
                val episodes by source.linkListFlow().collectAsState(initial = source.dataList)
                episodes.forEachIndexed { index, episode ->
                    LaunchedEffect(index) { source.loadPageIfNeed(index) }
                    Button(onClick = { episode?.let(handler::onEpisodeSelected) }, enabled = episode != null) {
                        // The playing episode is marked by comparing ids with the preview state,
                        // not with the handler's picked season.
                        Text(text = (if (episode?.id == state.selectedEpisode?.id) "▶ " else "") + (episode?.name ?: ""))
                    }
                }
            }
        }
    }
    // Enabled only while the picker is open, so a closed picker leaves the back key to the other
    // handlers.
    BackHandler(enabled = selection != null) {
        // From the episodes, back steps to the seasons list; from the seasons or the loading
        // state, it closes the picker.
        if (selection == StbTvShowsExtendedState.Episodes) handler._extendedSelectionState.value = StbTvShowsExtendedState.Seasons
        else handler.close()
    }
}
