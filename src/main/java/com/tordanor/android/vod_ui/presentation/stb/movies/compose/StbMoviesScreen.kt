/*
 * Draws the set-top box movies section from the view model's MoviesUiState. StbMoviesScreen
 * attaches the screen's UiUpdater, hosts the inline player, turns the remote's next and previous
 * keys and Back into actions, and passes the current state to MoviesSectionContent.
 * MoviesSectionContent picks what to draw by the state's subtype, and each of its buttons sends
 * one action through onAction to the view model. Next and previous, from the keys or the buttons,
 * all go through getNewItemForSelect over the player state's paging source, so they share its
 * end-of-list and not-yet-loaded rules.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose

import androidx.compose.foundation.layout.Box
import com.tordanor.android.base_ui.compose.stb.popups.StbUnAvailableContentDialogs
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerHost
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonSkippableComposable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.ListTypeAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.vod_core.VodAction
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details.PlayAction
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player.getNewItemForSelect
import com.tordanor.android.vod_ui.presentation.stb.common.StbVodItemsColumn
import com.tordanor.android.vod_ui.presentation.stb.common.StbVodLoading
import com.tordanor.android.vod_ui.presentation.stb.common.rememberScreenUiUpdater
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieListUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviesUiState
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState
import com.tordanor.android.vod_ui.presentation.stb.common.details.updateMoreLikeThis
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import kotlin.reflect.KFunction1

/** The set-top box movies section: main rows, a row's list, a movie's details, the player's actions. */
@Composable
fun StbMoviesScreen(viewModel: StbMoviesViewModel) {
    // The view model holds this updater only while the screen is composed and gets null when it
    // leaves.
    val uiUpdater = rememberScreenUiUpdater { viewModel.uiUpdater = it }
    // Remembered per view model so recompositions reuse the same bound reference.
    val onAction = remember(viewModel) { viewModel::onAction }
    CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
        Box(Modifier.fillMaxSize()) {
            // In the player state the video fills the screen under the player's own texts and buttons;
            // the remote's next / previous there plays the list's neighbouring movie, as those buttons do (a
            // trailer has none).
            PlayerHost(viewModel::mediaObjectStateFlow, onMediaAction = { action ->
                val state = viewModel.uiState.value as? MoviePlayerUiState.Content
                if (state != null && !state.isTrailer && (action == MediaAction.Next || action == MediaAction.Prev)) {
                    // Null at either end of the list or when the neighbour is not loaded, and the
                    // key press then does nothing; a found movie is selected with true, as the
                    // player buttons below do.
                    getNewItemForSelect(state.selectedItem, action == MediaAction.Next, state.pagingSourceItems)?.let { onAction(MovieAction.SelectMovieAction(it, true)) }
                }
            }, inline = true)
            // Reading uiState.value here subscribes this composition to it, and the view model's
            // never-equal policy makes every new model redraw the section.
            MoviesSectionContent(viewModel.uiState.value, onAction)
        }
        // The content dialogs (PIN, access list, payment) that this screen hands to the dialog manager.
        StbUnAvailableContentDialogs()
        // Always sends OnBackAction with null; where Back leads is left to the use case.
        BackHandler { onAction(MovieAction.OnBackAction(null)) }
    }
}

/**
 * What a movies screen shows for its state, on either device: main rows (or the empty state), a
 * row's list, a movie's details (play through the payment gates, favourite, see all, more like
 * this) and the player's next / previous. Never skipped: the model changes its movies in place, so
 * a new state can equal the last one drawn (a favourite taken off again).
 */
@NonSkippableComposable
@Composable
fun MoviesSectionContent(uiState: MoviesUiState, onAction: KFunction1<BaseAction, Unit>) {
    val localizator = LocalAppLocalizator.current
when (val state = uiState) {
        // All four Loading states draw the same centred text; in the player's Loading the hosted
        // player stays behind it.
        MovieMainUiState.Loading, is MovieListUiState.Loading, is MoviePreviewUiState.Loading, is MoviePlayerUiState.Loading -> StbVodLoading()
        // Only the main screen has an Empty state; a row whose source has no movies still arrives
        // as List content, drawing its title over an empty column.
        MovieMainUiState.Empty -> Text(text = localizator.translateStringRes(R.string.vod_movies_empty), modifier = Modifier.padding(32.dp))
        is MovieMainUiState.Content -> LazyColumn(contentPadding = PaddingValues(32.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // A row's button sends UpdateModelState with no movie, the row as source type,
            // MOVIE_MAIN and false.
            items(state.rows) { row ->
                Button(onClick = { onAction(MovieAction.UpdateModelState(null, row, NavigationItems.MOVIE_MAIN, false)) }) {
                    // Only CustomSourceType rows supply a name; any other row type gets a blank
                    // label.
                    Text(text = (row as? CustomSourceType)?.customData?.name ?: "")
                }
            }
        }
        is MovieListUiState.Content -> Column(modifier = Modifier.fillMaxSize().padding(32.dp)) {
            Text(text = state.state.dataTitleDefault)
            // A pick sends UpdateModelState with that movie and the current state's own type, so
            // the row it came from goes along.
            StbVodItemsColumn(state.pagingSourceItems, state.selectedItem?.id, { movie ->
                onAction(MovieAction.UpdateModelState(movie, state.state.type, NavigationItems.MOVIE_MAIN, false))
            })
        }
        is MoviePreviewUiState.Content -> state.selectedItem?.let { movie ->
            val context = LocalContext.current
            // Drawn only while a movie is selected; Preview content with a null selectedItem draws
            // nothing.
            Column(modifier = Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text = movie.name)
                movie.description?.let { Text(text = it) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The click handler is built from the movie, the whole preview state and
                    // onAction.
                    Button(onClick = PlayAction(context, movie, state, onAction)) {
                        Text(
                            text = localizator.translateStringRes(
                                when {
                                    // The checks run in order, so a guest on available content
                                    // still sees play; the sign-in text appears only for a guest
                                    // on unavailable content.
                                    isContentAvailable(movie.free, movie.purchaseInfo) -> R.string.vod_play
                                    AppConfigProvider.config.isGuestMode -> R.string.sign_in_to_watch
                                    else -> R.string.how_to_watch
                                },
                            ),
                        )
                    }
                    // Guests get no favourite button.
                    if (!AppConfigProvider.config.isGuestMode) {
                        // Sends the opposite of the current flag, so two presses add and then
                        // remove.
                        Button(onClick = { onAction(VodAction.FavoriteAction(movie, !movie.isFavorite)) }) {
                            Text(text = localizator.translateStringRes(if (movie.isFavorite) R.string.vod_favorite_remove else R.string.vod_favorite_add))
                        }
                    }
                    // Shown only when the movie reports a trailer.
                    if (movie.trailerPresent) {
                        Button(onClick = { onAction(VodAction.PlayTrailerAction(movie)) }) {
                            Text(text = localizator.translateStringRes(R.string.vod_trailer))
                        }
                    }
                    // Carries neither movie nor row; the action type alone names the list.
                    Button(onClick = { onAction(ListTypeAction.MoviesListAllContentTypeAction) }) {
                        Text(text = localizator.translateStringRes(R.string.vod_see_all))
                    }
                }
                Text(text = localizator.translateStringRes(R.string.more_like_this))
                // The row less the movie shown, rebuilt when another movie is selected.
                val contentUiState = remember { mutableStateOf(StbDetailsContentUiState.Top) }
                // Null until the effect below first fills it, so the row starts out empty.
                val moreLikeThis = remember { mutableStateOf<ListDto<BaseNameEntity>?>(null) }
                // The movie shown before the current one, handed to updateMoreLikeThis as the
                // previous selection; null on the first run.
                val shownBefore = remember { mutableStateOf<Movie?>(null) }
                // Keyed on the movie id: a new state for the same movie, such as a flipped
                // favourite, keeps the row, while picking another movie rebuilds it.
                LaunchedEffect(movie.id) {
                    updateMoreLikeThis(movie, state.state.type, context, state.pagingSourceItems, shownBefore.value, contentUiState, moreLikeThis)
                    // Written after the call so that the call sees the earlier movie: going from A
                    // to B passes A, then records B.
                    shownBefore.value = movie
                }
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A pick here sends SelectMovieAction with false, where the player's next and
                    // previous send true.
                    moreLikeThis.value?.data?.forEach { item ->
                        Button(onClick = { onAction(MovieAction.SelectMovieAction(item as Movie, false)) }) { Text(text = item.name) }
                    }
                }
            }
        }
        is MoviePlayerUiState.Content -> Column(modifier = Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // A trailer's title gets the trailer word appended; with no movie only that suffix, or
            // nothing, shows.
            Text(text = (state.selectedItem?.name ?: "") + if (state.isTrailer) " — " + localizator.translateStringRes(R.string.vod_trailer) else "")
            // A movie not bought, reached by next / previous: its payment check, then it plays (as on the phone).
            val movie = state.selectedItem
            // Shown only for a full movie, not a trailer, that isContentAvailable rejects.
            if (!state.isTrailer && movie != null && !isContentAvailable(movie.free, movie.purchaseInfo)) {
                // After a passed check the callback selects the same movie again with true, the
                // same action successAction in the player selection file sends.
                Button(onClick = { onAction(CommonAction.CheckPaymentStateAction(movie, checkPaymentCallback = { onAction(MovieAction.SelectMovieAction(movie, true)) })) }) {
                    Text(text = localizator.translateStringRes(R.string.how_to_watch))
                }
            }
            // A trailer gets neither button, matching the key handling above.
            if (!state.isTrailer) Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // On the first movie this asks for index -1 and gets null, so the press does
                // nothing.
                Button(onClick = {
                    getNewItemForSelect(state.selectedItem, false, state.pagingSourceItems)?.let { onAction(MovieAction.SelectMovieAction(it, true)) }
                }) { Text(text = localizator.translateStringRes(R.string.vod_previous)) }
                // On the last loaded movie this requests the next index's page and gets null this
                // time; a later press can find that movie once its page is loaded.
                Button(onClick = {
                    getNewItemForSelect(state.selectedItem, true, state.pagingSourceItems)?.let { onAction(MovieAction.SelectMovieAction(it, true)) }
                }) { Text(text = localizator.translateStringRes(R.string.vod_next)) }
            }
        }
    }
}
