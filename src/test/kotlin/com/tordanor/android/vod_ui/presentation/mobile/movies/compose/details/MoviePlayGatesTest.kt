/*
 * Drives a paid movie's Play button on the phone details screen through three gates. In guest mode
 * it sends the brain a sign-in action. For a signed-in user without a purchase it emits a
 * payment-state event with no purchase. After BackendStandIn records the purchase, the same
 * PlayAction opens the player. The view model and the test read one MoviesUseCase model, so each
 * gate is checked against the ui state, the use case state, or both. Each listener is started
 * before its click, so the emission that follows the click is caught.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.settings_core.testSystemProvider
import com.tordanor.android.vod_core.VodAction
import com.tordanor.android.vod_core.awaitTrue
import com.tordanor.android.vod_core.movies.MoviesState
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.standIn
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.tordanor.android.base_ui.compose.UiUpdater
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The details screen's play click on a paid movie, through the phone view model and the use case. */
@RunWith(RobolectricTestRunner::class)
class MoviePlayGatesTest {
    @Test
    fun paidMovieAsksGuestsToSignInAndOthersToPayThenPlays() = runBlocking {
        // The config is set before any view model or use case reads it. isTvBox = false selects
        // the phone setup, and the setGuestMode calls below change this same shared config.
        AppConfigProvider.setup(AppConfig(testSystemProvider(isTvBox = false)))
        val repository = standIn("demo", "demo1234").vod
        val brain = MasterBrain()
        val useCase = MoviesUseCase(repository, brain, null)
        val viewModel = MobileMoviesViewModel(useCase)
        viewModel.uiUpdater = UiUpdater()
        viewModel.onCreateLogic()
        // InitialAction loads the rows; useCase.model.rows!!.last() below needs it to have run, or
        // the !! fails.
        useCase.handleAction(VodAction.InitialAction)
        val paid = repository.getMovieById(203).data!!
        // Opens movie 203's details (isPlayer = false) inside the last row of MOVIE_MAIN, so the
        // play action below has a row and a details state to carry.
        viewModel.onAction(MovieAction.UpdateModelState(paid, useCase.model.rows!!.last(), NavigationItems.MOVIE_MAIN, isPlayer = false))
        awaitTrue { viewModel.uiState.value is MoviePreviewUiState.Content }
        val details = viewModel.uiState.value as MoviePreviewUiState.Content
        // One PlayAction is built from this details state and invoked three times; between the
        // calls only the guest flag and the purchase change.
        val play = PlayAction(RuntimeEnvironment.getApplication(), paid, details, viewModel::onAction)

        // A guest goes to sign in.
        AppConfigProvider.config.setGuestMode(true)
        // UNDISPATCHED runs the block up to its first suspension at once, so first() is already
        // collecting actionFlow when play.invoke() emits on runBlocking's single thread. The 5 s
        // timeout turns a missing action into a failure instead of a hang.
        val signIn = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { brain.actionFlow.first() } }
        play.invoke()
        assertEquals(BrainAction.SignRegAction, signIn.await())

        // A signed-in user is asked to pay: the re-check finds the movie unpaid, nothing plays.
        AppConfigProvider.config.setGuestMode(false)
        val unpaid = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(5_000) { useCase.eventFlow.first { it.event is CommonEvent.RefreshPaymentStateEvent } }
        }
        play.invoke()
        // A null purchaseInfo is the unpaid answer, and the state still being details Content
        // shows that the player did not open.
        assertNull((unpaid.await().event as CommonEvent.RefreshPaymentStateEvent).purchaseInfo)
        assertTrue(viewModel.uiState.value is MoviePreviewUiState.Content)

        // Once bought on the stand-in, the re-check carries the purchase and the screen's update
        // bus runs the play action it holds.
        BackendStandIn.purchase("demo", "movie", 203)
        // The third press finds the purchase, and the play action it holds switches the view model
        // to the player.
        play.invoke()
        awaitTrue { viewModel.uiState.value is MoviePlayerUiState.Content }
        assertEquals(203, (viewModel.uiState.value as MoviePlayerUiState.Content).selectedItem!!.id)
        // The use case moves to Player with the same type the details state had.
        assertEquals(MoviesState.Player(details.state.type), useCase.model.state)
    }
}
