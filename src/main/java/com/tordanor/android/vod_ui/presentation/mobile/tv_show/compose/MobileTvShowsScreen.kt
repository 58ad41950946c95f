package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose

import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Box
import com.tordanor.media_ui.compose.PlayerHost
import com.tordanor.android.base_ui.mobile.base_controls.FollowLifecycle
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_ui.compose.mobile.components.MobileUnAvailableContentPopupDialog
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.list.MobileTvShowsEpisodesListScreen
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.list.MobileTvShowsListScreen
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowEpisodesListUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.playThroughGates
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowListUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowsSectionContent

/**
 * The phone TV_SHOW route, called with its composer as the merged screen lambda does: the shows
 * grid, a show's seasons and episodes, the episodes grid; back goes back inside the section.
 */
@Suppress("UNCHECKED_CAST")
fun MobileTvShowsScreen(viewModel: MobileTvShowViewModel, exit: () -> Unit, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = {
        val uiUpdater = remember { UiUpdater() }
        FollowLifecycle(viewModel)
        DisposableEffect(Unit) {
            viewModel.uiUpdater = uiUpdater
            onDispose { viewModel.uiUpdater = null }
        }
        val onAction = remember(viewModel) { viewModel::onAction }
        CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
            // Registered before the content's own (the season list's), which then take Back first.
            BackHandler { onAction(TvShowAction.OnBackAction) }
            Box(Modifier.fillMaxSize()) {
                // In the player state the video fills the screen under the player's own texts and buttons.
                PlayerHost(viewModel::mediaObjectStateFlow, inline = true)
                when (val state = viewModel.uiState.value) {
                    is TvShowListUiState.Content -> MobileTvShowsListScreen(state, onAction)
                    is TvShowEpisodesListUiState.EpisodesListContent -> {
                        // An episode picked here goes through its show's gates, as in the show's details.
                        fun gated(action: TvShowAction) = if (action == TvShowAction.OnBackAction) onAction(action) else playThroughGates(state.selectedItem!!, action, onAction)
                        MobileTvShowsEpisodesListScreen(state, ::gated)
                    }
                    else -> TvShowsSectionContent(state, onAction)
                }
            }
            MobileUnAvailableContentPopupDialog()
        }
    }
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}
