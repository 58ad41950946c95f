package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import kotlin.reflect.KFunction

/**
 * The movie after (next) or before the current one in the player's list; null at either end,
 * for a movie not in the list, or when the neighbour is not loaded yet (it is then asked for).
 */
fun getNewItemForSelect(currentProgram: Movie?, next: Boolean, items: PagingSource<Movie>): Movie? {
    val list = items.dataList
    val index = list.indexOfFirst { it?.id == currentProgram?.id }
    if (currentProgram == null || index < 0) return null
    val newIndex = if (next) index + 1 else index - 1
    // Reading the neighbour's place asks for its page when it is not loaded (past the list's loaded end too).
    items.loadPageIfNeed(newIndex)
    return list.getOrNull(newIndex)
}

/** After a successful payment re-check: play the movie the player is on. */
@Suppress("UNCHECKED_CAST")
fun successAction(onActionFunc: KFunction<Unit>, uiStateResult: MutableState<MoviePlayerUiState.Content>): () -> Unit = {
    uiStateResult.value.selectedItem?.let { (onActionFunc as (Any) -> Unit).invoke(MovieAction.SelectMovieAction(it, true)) }
}
