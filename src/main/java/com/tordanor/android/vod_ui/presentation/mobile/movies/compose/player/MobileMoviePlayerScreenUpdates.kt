/*
 * Pushes a new content state into the shared screen state and rebuilds the player's media item
 * model only when the selected item's id changes.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

import androidx.compose.runtime.MutableState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.media_ui.compose.MediaItemModel

fun updateMobileMoviePlayerState(
    uiState: MoviePlayerUiState.Content,
    uiStateResult: MutableState<MoviePlayerUiState.Content>,
    playerMediaItemModel: MutableState<MediaItemModel>,
) {
    // Written first, so readers of uiStateResult, such as MobileMoviePlayerMediaAction, see the
    // new selection and paging items.
    uiStateResult.value = uiState

    if (uiState.selectedItem?.id != playerMediaItemModel.value.id) {
        playerMediaItemModel.value = formMediaItemModel(uiState)
    }
}
