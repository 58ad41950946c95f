package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieListUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.MoviesSectionContent
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1

/** A movie row's full list on the phone, called with its composer as the merged screen lambda does. */
@Suppress("UNCHECKED_CAST")
fun MovieMovieListScreen(uiState: MovieListUiState.Content, onAction: KFunction<Unit>, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = { MoviesSectionContent(uiState, onAction as KFunction1<BaseAction, Unit>) }
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}
