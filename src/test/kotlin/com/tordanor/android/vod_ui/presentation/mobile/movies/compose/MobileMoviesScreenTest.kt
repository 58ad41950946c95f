package com.tordanor.android.vod_ui.presentation.mobile.movies.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.vod_core.ComposeProbe
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.standIn
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The phone MOVIE_MAIN route: the category rows, a row's movies, a movie's details. */
@RunWith(RobolectricTestRunner::class)
class MobileMoviesScreenTest {
    @Test
    fun rowsThenARowsMoviesThenDetails() {
        val useCase = MoviesUseCase(runBlocking { standIn().vod }, MasterBrain(), null)
        val viewModel = MobileMoviesViewModel(useCase)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) {
                MobileMoviesScreen(viewModel, {}, currentComposer, 0)
            }
        }
        val screen = ComposeProbe(activity)
        screen.idleUntil { screen.texts().containsAll(listOf("Drama", "Comedy")) }
        screen.click("Comedy")
        screen.idleUntil { screen.texts().containsAll(listOf("Laughing Stock", "Premiere Night")) }
        screen.click("Laughing Stock")
        screen.idleUntil { screen.texts().containsAll(listOf("Laughing Stock", "Play", "More like this", "Premiere Night")) }
    }
}
