/*
 * Draws the set-top box TV-show section from the view model's state. StbTvShowsScreen stacks the
 * inline player host, the section content and the content dialogs, and sends the back key to the
 * use case. TvShowsSectionContent picks a layout from the sealed ui state and turns every click
 * into an action passed to the view model's onAction, which forwards only Action instances to the
 * use case. The use case answers with a new model, the view model regenerates uiState, and reading
 * that value here recomposes the screen. Episode clicks go through playThroughGates, which chooses
 * between playing, signing in and re-checking payment.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import androidx.compose.foundation.layout.Box
import com.tordanor.android.base_ui.compose.stb.popups.StbUnAvailableContentDialogs
import com.tordanor.media_ui.compose.PlayerHost
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.NonSkippableComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowPlayAction
import com.tordanor.android.vod_core.VodAction
import com.tordanor.android.vod_ui.presentation.stb.common.StbVodItemsColumn
import com.tordanor.android.vod_ui.presentation.stb.common.StbVodLoading
import com.tordanor.android.vod_ui.presentation.stb.common.rememberScreenUiUpdater
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseAction
import kotlin.reflect.KFunction1
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.extended_selection.StbTvShowPlayerSeasonPicker

/** The set-top box TV-show section: a row's shows, a show's seasons and episodes, the episodes list. */
@Composable
fun StbTvShowsScreen(viewModel: StbTvShowViewModel) {
    // The lambda stores the screen's updater on the view model, and the same value is provided to
    // everything below through LocalUiUpdater, so the view model and the composables share one
    // updater.
    val uiUpdater = rememberScreenUiUpdater { viewModel.uiUpdater = it }
    // Remembered per view model, so every recomposition passes the same bound reference down to
    // the content and the season picker.
    val onAction = remember(viewModel) { viewModel::onAction }
    CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
        Box(Modifier.fillMaxSize()) {
            // In the player state the video fills the screen under the player's own texts and buttons.
            PlayerHost(viewModel::mediaObjectStateFlow, inline = true)
            // Reading uiState.value here subscribes this scope, and because that state uses a
            // never-equal policy, every model the use case emits recomposes the content, even one
            // equal to the last.
            TvShowsSectionContent(viewModel.uiState.value, onAction)
        }
        // The content dialogs (PIN, access list, payment) that this screen hands to the dialog manager.
        StbUnAvailableContentDialogs()
        // Back is always forwarded as TvShowAction.OnBackAction; the screen keeps no back stack of
        // its own.
        BackHandler { onAction(TvShowAction.OnBackAction) }
    }
}

/**
 * What a TV-show screen shows for its state, on either device: a row's shows, a show's seasons and
 * episodes (play through the payment gates, favourite), the episodes list. Never skipped: a new
 * state may equal the last, as the use case changes its shows in place.
 */
@Composable
@NonSkippableComposable
fun TvShowsSectionContent(uiState: TvShowsUiState, onAction: KFunction1<BaseAction, Unit>) {
    // Read once per composition; it translates the button labels below.
    val localizator = LocalAppLocalizator.current
    run {
        // Each state kind maps to one layout, and all three Loading kinds share one spinner. The
        // selected ids given to the item columns mark the current show or episode.
        when (val state = uiState) {
            is TvShowListUiState.Loading, is TvShowPreviewUiState.Loading, is TvShowEpisodesListUiState.Loading -> StbVodLoading()
            is TvShowListUiState.Content -> StbVodItemsColumn(state.pagingSourceItems, state.selectedItem?.id, { show ->
                onAction(formTvShowDetailsAction(show, NavigationItems.TV_SHOW_LIST, state.state.type))
            }, Modifier.fillMaxSize().padding(32.dp))
            is TvShowPreviewUiState.Content -> {
                // selectedItem is non-null in Content, so every click has the show at hand.
                // playEpisode closes over it and the selected season, so a tapped episode plays
                // within the season on screen.
                val show = state.selectedItem
                val playEpisode: (TvShowEpisode) -> Unit = { episode ->
                    playThroughGates(show, show.formTvShowPlayAction(NavigationItems.TV_SHOW, state.state.type, false, state.selectedSeason, episode), onAction)
                }
                Column(modifier = Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // In the player state the episode's name follows the show's, as in "Show —
                    // Pilot"; with no episode selected, only the separator is added.
                    Text(text = show.name + (if (state.isPlayer) " — " + (state.selectedEpisode?.name ?: "") else ""))
                    // The picker keeps its own open or closed state across recompositions and
                    // receives each new state to update from.
                    if (state.isPlayer) StbTvShowPlayerSeasonPicker(state, onAction)
                    // A show without a description gets no text line at all.
                    show.description?.let { Text(text = it) }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Guests get no favourite button. The action flips the stored flag, so the
                        // label names what a click will do: remove when the show is already a
                        // favourite.
                        if (!AppConfigProvider.config.isGuestMode) {
                            Button(onClick = { onAction(VodAction.FavoriteAction(show, !show.isFavorite)) }) {
                                Text(text = localizator.translateStringRes(if (show.isFavorite) R.string.vod_favorite_remove else R.string.vod_favorite_add))
                            }
                        }
                        // Opens the episodes list for the selected season, leaving the player
                        // state with no episode picked.
                        Button(onClick = {
                            onAction(
                                TvShowAction.UpdateModelAction(
                                    TvShowModel.GlobalTvShowModelState.EpisodesList(state.state.type), state.selectedSeason, show, null,
                                    NavigationItems.TV_SHOW, isPlayer = false, isFromBack = false,
                                ),
                            )
                        }) { Text(text = localizator.translateStringRes(R.string.vod_episodes)) }
                    }
                    // Picking a season keeps the screen's global state. The selected season is
                    // marked by id, not by object identity.
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(state.seasons) { season ->
                            Button(onClick = {
                                // While an episode plays, it plays on, as from the player's own picker.
                                onAction(TvShowAction.UpdateModelAction(
                                    state.state, season, show, state.selectedEpisode.takeIf { state.isPlayer }, NavigationItems.TV_SHOW,
                                    isPlayer = state.isPlayer, isFromBack = false,
                                ))
                            }) { Text(text = (if (season.id == state.selectedSeason?.id) "▶ " else "") + season.name) }
                        }
                    }
                    // The episode column appears only once the model holds episodes; until then
                    // there is neither a column nor a spinner.
                    state.pagingSourceItems?.let { StbVodItemsColumn(it, state.selectedEpisode?.id, playEpisode) }
                }
            }
            is TvShowEpisodesListUiState.EpisodesListContent -> StbVodItemsColumn(state.pagingSourceItems, state.selectedEpisode?.id, { episode ->
                state.selectedItem?.let { playThroughGates(it, it.formTvShowPlayAction(NavigationItems.TV_SHOW_EPISODES_LIST, state.state.type, false, state.selectedSeason, episode), onAction) }
            }, Modifier.fillMaxSize().padding(32.dp))
        }
    }
}

/** An episode plays when the show is free or bought; a guest is sent to sign in, others to the payment re-check, which plays it once bought. */
internal fun playThroughGates(show: TvShow, play: Action, onAction: KFunction1<BaseAction, Unit>) = when {
    // Checked first, so free or bought content plays for guests too.
    isContentAvailable(show.free, show.purchaseInfo) -> onAction(play)
    // Only unpaid content reaches this case. A guest is sent to sign in instead of to a payment
    // check.
    AppConfigProvider.config.isGuestMode -> onAction(BrainAction.SignRegAction)
    else -> onAction(CommonAction.CheckPaymentStateAction(show, checkPaymentCallback = { onAction(play) }))
}
