/*
 * Draws the phone movie player: the inline PlayerHost fills the screen, with the title, a
 * how-to-watch button and previous/next buttons over it. The first state fills two remembered
 * holders, and later states reach them only through updateMobileMoviePlayerState. The single
 * remembered MobileMoviePlayerMediaAction reads the state through its holder and turns player keys
 * and button clicks into actions.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

import androidx.compose.foundation.layout.Box
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.media_ui.compose.PlayerHost
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.LocalCrutchDialogController
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B22Bold
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaItemModel
import kotlin.reflect.KFunction1

/** The player's item for the movie on screen (its trailer's title says so). */
fun formMediaItemModel(uiState: MoviePlayerUiState.Content): MediaItemModel =
    MediaItemModel(uiState.selectedItem?.id, uiState.selectedItem?.name ?: "")

/**
 * The phone movie player: each new state of the section comes in through
 * [updateMobileMoviePlayerState]; its keys go through [MobileMoviePlayerMediaAction] (previous /
 * next movie, the payment check of a movie not held, the end of the movie); [mediaObjects] gives what the player plays.
 */
@Composable
fun MobileMoviePlayerScreen(onActionFunc: KFunction1<BaseAction, Unit>, uiState: MoviePlayerUiState.Content, mediaObjects: Function<*>) {
    val context = LocalContext.current
    val localizator = LocalAppLocalizator.current
    val dialogCrutchHelper = LocalCrutchDialogController.current
    // Both holders are created on the first composition only. The effect relaunches whenever
    // uiState stops being equal to the last one, and is the only path for new states.
    val uiStateResult = remember { mutableStateOf(uiState) }
    val playerMediaItemModel = remember { mutableStateOf(formMediaItemModel(uiState)) }
    LaunchedEffect(uiState) { updateMobileMoviePlayerState(uiState, uiStateResult, playerMediaItemModel) }
    // Remembered once without keys, so it keeps the first onActionFunc, dialog controller,
    // localizator and context.
    val onMediaAction = remember { MobileMoviePlayerMediaAction(onActionFunc, dialogCrutchHelper, uiStateResult, localizator, context) }

    // Reads the holder, not the uiState parameter, so the layout follows what the effect last
    // stored.
    val state = uiStateResult.value
    Box(Modifier.fillMaxSize()) {
        // The video fills the screen under the title and buttons.
        PlayerHost(mediaObjects, onMediaAction, inline = true)
        Column(modifier = Modifier.fillMaxSize().padding(appDimens.value16dp), verticalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
            // For a trailer of a movie named X, the title reads X, a dash, then the translated
            // trailer word.
            TextTitle1B22Bold(
                text = playerMediaItemModel.value.title + if (state.isTrailer) " — " + localizator.translateStringRes(R.string.vod_trailer) else "",
            )
            val movie = state.selectedItem
            // Shown only for a movie that isFreeOrPurchased-style check isContentAvailable rejects
            // for its free flag and purchaseInfo. A trailer never shows it.
            if (!state.isTrailer && movie != null && !isContentAvailable(movie.free, movie.purchaseInfo)) {
                BaseMobileButton(text = localizator.translateStringRes(R.string.how_to_watch), onClick = { onMediaAction(MediaAction.ClickPaid) })
            }
            // Trailers get no previous or next buttons.
            if (!state.isTrailer) Row(horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
                BaseMobileButton(text = localizator.translateStringRes(R.string.vod_previous), onClick = { onMediaAction(MediaAction.Prev) })
                BaseMobileButton(text = localizator.translateStringRes(R.string.vod_next), onClick = { onMediaAction(MediaAction.Next) })
            }
        }
    }
}
