package com.tordanor.android.vod_ui.presentation.mobile.movies.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import com.moengage.core.internal.SdkInstanceManager
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.vod_core.ComposeProbe
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.standIn
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tordanor.android.vod_core.VodRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.vod_core.AppFrame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import com.tordanor.android.vod_core.movies.MoviesState
import com.tordanor.android.base_core.domain.movie.MovieAction
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The phone MOVIE_MAIN route: the category rows, a row's movies, a movie's details and its see-all. */
@RunWith(RobolectricTestRunner::class)
class MobileMoviesScreenTest {
    companion object {
        /** Started before the app, which then sends its analytics there. */
        @JvmStatic
        @BeforeClass
        fun backend() {
            BackendStandIn.baseUrl
        }
    }

    @Test
    fun detailsOfferSeeAllOnlyForARowLongerThanItsCards() {
        val repository = runBlocking { standIn().vod }
        // Held while the test looks at what shows before the rows come.
        val rowsHeld = java.util.concurrent.atomic.AtomicReference(CompletableDeferred(Unit))
        val useCase = MoviesUseCase(object : VodRepository by repository {
            override suspend fun getMoviesMainRows() = rowsHeld.get().await().let { repository.getMoviesMainRows() }
        }, MasterBrain(), null)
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
        assertFalse("See all" in screen.texts())
        // Classics holds 21 movies, more than a row's 20 cards: its details offer the whole list.
        useCase.onAction(MovieAction.OnBackAction(null))
        screen.idleUntil { "Play" !in screen.texts() }
        useCase.onAction(MovieAction.OnBackAction(null))
        screen.idleUntil { "Classics" in screen.texts() }
        screen.click("Classics")
        screen.idleUntil { "Classic 1" in screen.texts() }
        screen.click("Classic 1")
        screen.idleUntil { screen.texts().containsAll(listOf("Play", "See all")) }
        screen.click("See all")
        screen.idleUntil { useCase.model.state is MoviesState.List && "Play" !in screen.texts() }
        // A log out clears the use case: the section opened again shows loading, not this session's list, until it is read.
        rowsHeld.set(CompletableDeferred())
        runBlocking { useCase.onBrainEvent(BrainEvent.ClearEvent) }
        viewModel.onCreateLogic()
        screen.idleUntil { true }
        assertEquals(MovieMainUiState.Loading, viewModel.uiState.value)
        rowsHeld.get().complete(Unit)
    }

    /**
     * From the app's start on a phone: the movies route's rows, a movie's details (the first
     * commit's details screen), favourite on and off kept by the stand-in, more like this, play;
     * in the player the next / previous movie and the payment check of a paid one, then back.
     */
    @Test
    fun fromTheStartDetailsFavouriteMoreLikeThisPlayerAndPaymentCheck() {
        val phone = AppFrame().logIn("second", "second5678")
        phone.open("MOVIE_MAIN")
        phone.await("movie rows") { phone.texts().containsAll(listOf("Drama", "Comedy")) }
        phone.click("Drama")
        phone.await("the row's movies") { phone.texts().containsAll(listOf("Quiet River", "Premiere Night")) }
        phone.click("Quiet River")
        phone.await("details") { phone.texts().containsAll(listOf("Quiet River", "Play", "More like this", "Add to favourites")) }
        // The page view names the movie's director and stars, each as such.
        fun view() = SdkInstanceManager.defaultInstance!!.core.trackedEvents.lastOrNull { it.name == "movie_view" && it.attributes["title"] == "Quiet River" }
        phone.await("page view") { view() != null }
        val view = view()!!
        assertEquals(listOf("Ana Lind", "Tom Berg, Eva Holm"), listOf(view.attributes["director"], view.attributes["star"]))

        // Favourite on, then off: the label follows and the stand-in keeps each.
        val repository = runBlocking { standIn("second", "second5678").vod }
        val model = phone.viewModel(MobileMoviesViewModel::class.java)
        fun favourite() = (model.uiState.value as MoviePreviewUiState.Content).selectedItem!!.isFavorite
        fun rows(type: String) = Regex("'$type','201'").findAll(BackendStandIn.statistics()).count()
        val before = listOf("favorite_added", "favorite_removed").map(::rows)
        phone.click("Add to favourites")
        phone.await("favourite on") { "Remove from favourites" in phone.texts() && favourite() }
        assertTrue(runBlocking { repository.getMovieById(201).data!!.isFavorite })
        phone.click("Remove from favourites")
        phone.await("favourite off") { "Add to favourites" in phone.texts() && !favourite() }
        assertFalse(runBlocking { repository.getMovieById(201).data!!.isFavorite })
        // Each change is a statistics row.
        phone.await("favourite rows") { listOf("favorite_added", "favorite_removed").map(::rows) == before.map { it + 1 } }

        // More like this: a card of the row puts its movie on the poster; Back from its trailer returns to it.
        phone.await("the row's cards") { "Premiere Night" in phone.texts() }
        phone.click("Premiere Night")
        phone.await("the other movie") { "How to watch" in phone.texts() }
        phone.click("Trailer")
        phone.await("its trailer plays") { phone.playing() == "/media/trailer/203.wav" }
        phone.activity.onBackPressedDispatcher.onBackPressed()
        phone.await("its details again") { "How to watch" in phone.texts() && phone.playing() == null && "Quiet River" in phone.texts() }
        phone.click("Quiet River")
        phone.await("back on the first") { "Play" in phone.texts() }
        // The engine plays what the player state holds: the trailer, then the movie; nothing once back.
        phone.click("Trailer")
        phone.await("trailer plays") { phone.playing() == "/media/trailer/201.wav" }
        phone.activity.onBackPressedDispatcher.onBackPressed()
        phone.await("details, player stopped") { "Play" in phone.texts() && phone.playing() == null }

        // Play, then the next movie (a paid one): its payment check finds it unpaid, then bought.
        phone.click("Play")
        phone.await("player") { phone.texts().containsAll(listOf("Quiet River", "Previous", "Next")) && phone.playing() == "/media/movie/201.wav" }
        // Rewind and forward move by the phone's step, within the (3 s) stream.
        val exo = (phone.activity.application as com.tordanor.android.ApplicationTordanor).provideMediaEngine().providePlayer().exo2PlayerFlow.value!!
        phone.await("under way") { exo.duration > 0 && exo.currentPosition > 500 }
        exo.pause()
        // A tap on the picture brings up the controls.
        val decor = phone.activity.window.decorView
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            decor.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, decor.width / 2f, decor.width / 4f, 0))
        }
        phone.await("controls") { runCatching { phone.click("rewind") }.isSuccess }
        phone.await("at the start") { exo.currentPosition == 0L }
        phone.click("forward")
        phone.await("at the end") { exo.currentPosition >= exo.duration - 10 }
        exo.play()
        phone.click("Next")
        phone.await("next movie") { phone.texts().containsAll(listOf("Premiere Night", "How to watch")) }
        phone.click("How to watch")
        phone.await("unpaid: the offer popup") { phone.texts().any { it.startsWith("This content is available after purchase\n") } }
        BackendStandIn.purchase("second", "movie", 203)
        phone.click("How to watch")
        phone.await("bought, it plays") { "Premiere Night" in phone.texts() && "How to watch" !in phone.texts() && phone.playing() == "/media/movie/203.wav" }
        // The replay the bought check sends may still be on its way: previous is pressed until it takes.
        phone.await("previous movie") {
            if ("Quiet River" !in phone.texts()) phone.click("Previous")
            "Quiet River" in phone.texts() && "Next" in phone.texts()
        }

        // Back leaves the player for the details.
        phone.activity.onBackPressedDispatcher.onBackPressed()
        phone.await("details again") { phone.texts().containsAll(listOf("More like this", "Play")) }
        assertFalse("Previous" in phone.texts())
        phone.await("player stopped") { phone.playing() == null }
        assertTrue(phone.activity.isFinishing.not())
    }

    /** From the start on the phone: the movie section's [row], its [movie], and that movie's Play. */
    private fun playFromTheMovieRows(row: String, movie: String): AppFrame {
        BackendStandIn.baseUrl
        val phone = AppFrame().logIn()
        phone.open("MOVIE_MAIN")
        phone.await("movie rows") { row in phone.texts() }
        phone.click(row)
        phone.await("the row's movies") { movie in phone.texts() }
        phone.click(movie)
        phone.await("details") { "Play" in phone.texts() }
        phone.click("Play")
        return phone
    }

    /** From the start: a movie with a partner app that plays to its end offers the partner's app, whose link opens. */
    @Test
    fun fromTheStartAMovieThatEndsOffersItsPartnerApp() {
        val phone = playFromTheMovieRows("Comedy", "Laughing Stock")
        phone.await("played out, the partner's app offered") { "Continue watching Laughing Stock in the partner app" in phone.texts() }
        phone.click("Open")
        phone.await("dialog closed") { "Open" !in phone.texts() }
        assertEquals("https://example.com/funflix/202", shadowOf(phone.activity.application).nextStartedActivity.dataString)
    }

    /**
     * From the start: a protected movie (the stand-in's Classic 2, licence server on the stand-in) reaches the player
     * with its DRM list, and the player's DRM path ends in its own error. Robolectric has no MediaDrm, so the device
     * offers no scheme: no DRM session opens and no licence is asked for.
     */
    @Test
    fun fromTheStartAProtectedMovieTakesThePlayersDrmPath() {
        val phone = playFromTheMovieRows("Classics", "Classic 2")
        val player = (phone.activity.application as com.tordanor.android.ApplicationTordanor).provideMediaEngine().providePlayer()
        phone.await("the DRM error") { "Playback error: This device doesn't support the content protection of this item." in phone.texts() }
        val drm = player.playerStateProvider.playerStateFlow.value.playerItem!!.mediaUrl!!.drm!!.la
        assertEquals(mapOf("WIDEVINE" to BackendStandIn.baseUrl + "drm/license"), drm!!.mapValues { it.value.licenseUrl })
        assertEquals(null, phone.playing())
    }
}
