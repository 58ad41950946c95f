package com.tordanor.android.vod_ui.presentation.mobile.movies.compose

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details.MobileMoviesDetailsScreen
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player.MobileMoviePlayerScreen
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.MoviesSectionContent
import kotlin.reflect.KFunction

/**
 * The phone movies route's content in the form the player host composes it (a composable lambda
 * driven with its composer): a movie's details and the player in their phone screens, the rest
 * in the movies section; back goes back inside the section.
 */
class MobileMoviesScreenContent(
    private val isNeedStopOtherVideo: Boolean,
    private val playerStateHandler: KFunction<*>,
    private val viewModel: MobileMoviesViewModel,
    private val onBack: () -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = {
            val onAction = remember(viewModel) { viewModel::onAction }
            when (val state = viewModel.uiState.value) {
                is MoviePreviewUiState.Content -> MobileMoviesDetailsScreen(onAction, state)
                is MoviePlayerUiState.Content -> MobileMoviePlayerScreen(onAction, state, viewModel::mediaObjectStateFlow)
                else -> MoviesSectionContent(state, onAction)
            }
            BackHandler { onAction(MovieAction.OnBackAction(null)) }
        }
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }
}
