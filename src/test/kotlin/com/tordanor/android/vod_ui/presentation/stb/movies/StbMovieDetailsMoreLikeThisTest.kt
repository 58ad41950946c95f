/*
 * Checks the TV-box movie details and player. The first test composes StbMoviesScreen directly at
 * 1280x720 landscape and counts title texts. The movie shown must appear once, so More like this
 * lists only the row's other movies. The second test runs from the app's start through AppFrame
 * with the television qualifier. A trailer played and left must add no Watch Next entry and no
 * plays of movie 201 to BackendStandIn's statistics. The run then covers favourite on and off, the
 * player's next and the remote's previous, See all, and a paid movie's purchase offer with its
 * price.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.vod_core.ComposeProbe
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.standIn
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.StbMoviesScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.vod_core.AppFrame
import com.tordanor.android.base_ui.compose.stb.google_tv.play_next.WatchNextHelper
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stb movie details: more like this is the row less the movie shown, and picks another movie. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class StbMovieDetailsMoreLikeThisTest {
    @Test
    fun moreLikeThisLeavesOutTheMovieShown() {
        val useCase = MoviesUseCase(runBlocking { standIn().vod }, MasterBrain(), null)
        val viewModel = StbMoviesViewModel(useCase)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) { StbMoviesScreen(viewModel) }
        }
        viewModel.onCreateLogic()
        val screen = ComposeProbe(activity)
        screen.idleUntil { "Drama" in screen.texts() }
        screen.click("Drama")
        screen.idleUntil { "Quiet River" in screen.texts() && "Premiere Night" in screen.texts() }
        screen.click("Quiet River")

        // Quiet River's details: its title once, the other Drama movie below.
        screen.idleUntil { "More like this" in screen.texts() && "Premiere Night" in screen.texts() }
        // A count of exactly 1 shows the movie shown is not repeated among its More like this
        // cards.
        assertEquals(1, screen.texts().count { it == "Quiet River" })

        screen.click("Premiere Night")
        // Picking the card selects 203, and Quiet River now shows as the other card.
        screen.idleUntil { useCase.model.selectedItem?.id == 203 && "Quiet River" in screen.texts() }
        assertEquals(1, screen.texts().count { it == "Premiere Night" })
    }

    /** From the app's start on a TV box: the menu's movies, a movie's details with favourite, see all, play, next. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television")
    fun fromTheStartMenuMoviesDetailsFavouriteSeeAllAndPlayer() {
        BackendStandIn.baseUrl
        val box = AppFrame().logIn()
        box.open("MOVIE_MAIN")
        box.await("movie rows") { box.texts().containsAll(listOf("Drama", "Comedy")) }
        // A trailer watched and left is no entry of the Watch Next row, nor a play of its movie in the statistics.
        WatchNextHelper.watchNextData = null
        // Counts statistics rows of these three types for id 201. It is a lambda, so each call
        // reads the statistics again.
        val moviePlays = { Regex("'(player_start|media_play|media_stop)','201'").findAll(BackendStandIn.statistics()).count() }
        val playsBefore = moviePlays()
        box.click("Drama")
        box.await("the row's movies") { "Quiet River" in box.texts() }
        box.click("Quiet River")
        box.await("details") { "Trailer" in box.texts() }
        box.click("Trailer")
        box.await("trailer plays") { box.playing() == "/media/trailer/201.wav" }
        // The remote's next has no neighbour to play in a trailer.
        box.activity.window.decorView.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_NEXT))
        // An await alone could pass before the key has been handled; the pause gives it time to
        // act before the wait checks that the trailer still plays.
        Thread.sleep(500)
        box.await("the trailer goes on") { "Quiet River — Trailer" in box.texts() && box.playing() == "/media/trailer/201.wav" }
        box.activity.onBackPressedDispatcher.onBackPressed()
        box.await("trailer left") { box.playing() == null && "Trailer" in box.texts() }
        assertNull(WatchNextHelper.watchNextData)
        // The pause gives any late statistics row time to arrive before the counts are compared.
        Thread.sleep(1_000)
        assertEquals(playsBefore, moviePlays())
        // Two Backs lead from the details to the row's movies, then to the rows.
        box.activity.onBackPressedDispatcher.onBackPressed()
        box.await("the row's movies again") { "Trailer" !in box.texts() }
        box.activity.onBackPressedDispatcher.onBackPressed()
        box.await("movie rows") { "Comedy" in box.texts() }
        box.click("Comedy")
        box.await("the row's movies") { "Laughing Stock" in box.texts() }
        box.click("Laughing Stock")
        box.await("details") { box.texts().containsAll(listOf("More like this", "Add to favourites")) }
        box.click("Add to favourites")
        box.await("favourite on") { "Remove from favourites" in box.texts() }
        box.click("Remove from favourites")
        box.await("favourite off") { "Add to favourites" in box.texts() }
        box.click("Play")
        box.await("player") { box.texts().containsAll(listOf("Laughing Stock", "Next")) }
        box.click("Next")
        // Next from Laughing Stock goes to Premiere Night, which is not bought, so "How to watch"
        // shows.
        box.await("next movie, not bought: its payment check") { box.texts().containsAll(listOf("Premiere Night", "How to watch")) }
        // The remote's previous in the player goes back to the list's movie before.
        box.activity.window.decorView.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS))
        // KEYCODE_MEDIA_PREVIOUS returns to the movie before it in the list.
        box.await("previous movie") { "Laughing Stock" in box.texts() }
        box.activity.onBackPressedDispatcher.onBackPressed()
        box.await("details again") { "More like this" in box.texts() }
        box.click("See all")
        // See all replaces the details with the row's full list.
        box.await("the row's list") { box.texts().containsAll(listOf("Laughing Stock", "Premiere Night")) && "More like this" !in box.texts() }
        // A movie not bought: its button re-checks the payment, and the purchase offer shows.
        box.click("Premiere Night")
        box.await("the paid movie's details") { "How to watch" in box.texts() }
        box.click("How to watch")
        // The offer text is the message, a line break, then the price.
        box.await("the purchase offer, with its price") { "This content is available after purchase\n3.49 EUR" in box.texts() }
    }
}
