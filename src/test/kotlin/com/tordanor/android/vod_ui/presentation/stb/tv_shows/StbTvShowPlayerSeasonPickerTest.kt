/*
 * Drives the STB TV-show screen through its season picker, checking both the texts on screen and
 * the model of the TvShowUseCase behind it. The first test composes StbTvShowsScreen around a view
 * model it builds itself. The other two start the whole app through AppFrame, logged in on the
 * TV_SHOW route, and one of them reaches the screen's view model through the navigation back
 * stack. Each step waits for its expected text or model state before the next click.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.vod_core.ComposeProbe
import com.tordanor.android.vod_core.standIn
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.StbTvShowsScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.vod_core.AppFrame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stb TV-show player's season picker: seasons, the picked season's episodes, play one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class StbTvShowPlayerSeasonPickerTest {
    @Test
    fun pickAnotherSeasonsEpisode() {
        // standIn() runs inside runBlocking, so its vod part exists before the use case is built;
        // the test keeps the use case so it can read its model later.
        val useCase = TvShowUseCase(runBlocking { standIn().vod }, MasterBrain(), null)
        val viewModel = StbTvShowViewModel(useCase)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) { StbTvShowsScreen(viewModel) }
        }
        viewModel.onCreateLogic()
        val screen = ComposeProbe(activity)
        screen.idleUntil { "Harbour Lights" in screen.texts() }
        screen.click("Harbour Lights")
        screen.idleUntil { "Arrival" in screen.texts() }
        screen.click("Arrival")
        // The model must be in player mode and the Seasons button must be composed before that
        // button is clicked.
        screen.idleUntil { useCase.model.isPlayer && "Seasons" in screen.texts() }

        screen.click("Seasons")
        // The name comes from the model, not from the test; index 1 needs at least two seasons, or
        // the test stops here with an index error.
        val second = useCase.model.seasons[1].name
        screen.idleUntil { second in screen.texts() }
        screen.click(second)
        screen.idleUntil { "Return" in screen.texts() }
        screen.click("Return")
        // Waiting on the model's picked episode as well as the screen means the season checked
        // next belongs to the episode now picked.
        screen.idleUntil { useCase.model.selectedEpisode?.id == 30121 && "Seasons" in screen.texts() }
        assertEquals(3012, useCase.model.selectedSeason!!.id)
        // Back leaves the player for the show's details: picks made in the player add no steps back.
        viewModel.onAction(TvShowAction.OnBackAction)
        // Leaving player mode also clears the model's picked episode.
        screen.idleUntil { !useCase.model.isPlayer }
        assertEquals(null, useCase.model.selectedEpisode)
    }

    /** From the app's start on a TV box: the TV_SHOW route's shows, a show's favourite and episodes, play one, another season's episode. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television")
    fun fromTheStartShowEpisodesAndSeasonPicker() {
        val box = showsFromTheStart()
        box.click("Harbour Lights")
        box.await("episodes") { "Arrival" in box.texts() }
        // The favourite button follows the server's answer.
        box.click("Add to favourites")
        box.await("favourite") { "Remove from favourites" in box.texts() }
        box.click("Arrival")
        // The player counts as started only once the path being played is the first episode's, not
        // merely when Seasons shows.
        box.await("player") { "Seasons" in box.texts() && box.playing() == "/media/tvshow/301/30111.wav" }
        box.click("Seasons")
        // The seasons list counts as shown when some non-blank text is present and the episode
        // Return is not.
        box.await("seasons") { box.texts().count { it.isNotBlank() } > 0 && "Return" !in box.texts() }
        // The view model is read from the current back stack entry's store; the factory object
        // overrides nothing, so the test adds no way of its own to build one.
        val vm = androidx.lifecycle.ViewModelProvider(box.navController().currentBackStackEntry!!.viewModelStore, object : androidx.lifecycle.ViewModelProvider.Factory {})[StbTvShowViewModel::class.java]
        // useCase is a private field read by reflection: renaming it breaks this line at run time,
        // not at compile time.
        val useCase = StbTvShowViewModel::class.java.getDeclaredField("useCase").apply { isAccessible = true }.get(vm) as TvShowUseCase
        val second = useCase.model.seasons[1].name
        box.await("second season") { second in box.texts() }
        box.click(second)
        box.await("its episode") { "Return" in box.texts() }
        box.click("Return")
        box.await("plays") { useCase.model.isPlayer && box.playing() == "/media/tvshow/301/30121.wav" }
    }

    /** From the app's start on a TV box: a paid show not bought offers the purchase for an episode picked from its episodes list. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television")
    fun fromTheStartAPaidShowsEpisodesListOffersThePurchase() {
        val box = showsFromTheStart()
        box.click("Mountain Rescue")
        box.await("paid show") { "Avalanche" in box.texts() }
        box.click("Episodes")
        box.await("episodes list") { "Avalanche" in box.texts() && "Episodes" !in box.texts() }
        box.click("Avalanche")
        // Message and price are one text, joined by a line break, and must match exactly.
        box.await("the purchase offer, with its price") { "This content is available after purchase\n7.99 EUR" in box.texts() }
        assertNull(box.playing())
    }

    /** The app from its start, logged in, on the TV_SHOW route's shows. */
    private fun showsFromTheStart(): AppFrame {
        BackendStandIn.baseUrl
        val box = AppFrame().logIn()
        box.open("TV_SHOW")
        // Both titles must be listed before a test clicks either of them.
        box.await("shows") { box.texts().containsAll(listOf("Harbour Lights", "Mountain Rescue")) }
        return box
    }
}
