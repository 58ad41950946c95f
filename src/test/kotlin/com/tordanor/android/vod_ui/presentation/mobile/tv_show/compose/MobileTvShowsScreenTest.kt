/*
 * Walks the phone TV show screen twice. The first run composes MobileTvShowsScreen directly in a
 * bare ComponentActivity around a TvShowUseCase and MobileTvShowViewModel. It goes from the show
 * list to a show's details and its episodes grid, plays an episode, flips the favourite, changes
 * the season tab while the episode plays, and checks that a paid show's episode opens a purchase
 * dialog instead of the player. The second run starts the app logged in through AppFrame. It
 * checks the episode's stream path, and that after a tab switch Back closes the season list before
 * the player. Each step waits for the text its next click needs.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.vod_core.ComposeProbe
import com.tordanor.android.vod_core.standIn
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.vod_core.AppFrame
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The phone TV_SHOW route: the shows grid, a show's seasons, its episodes grid, play an episode. */
@RunWith(RobolectricTestRunner::class)
class MobileTvShowsScreenTest {
    @Test
    fun listDetailsEpisodesGridAndPlay() {
        val useCase = TvShowUseCase(runBlocking { standIn().vod }, MasterBrain(), null)
        val viewModel = MobileTvShowViewModel(useCase)
        val dialogs = DialogManager()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // The test's own DialogManager is provided so that the purchase dialog can be read
            // later from dialogs.dialogDto; AppLocalizator supplies the labels the test clicks by
            // text.
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity), LocalDialogManager provides dialogs) {
                MobileTvShowsScreen(viewModel, {}, currentComposer, 0)
            }
        }
        // onCreateLogic runs after setContent, and the wait below polls until the list has
        // arrived.
        viewModel.onCreateLogic()
        val screen = ComposeProbe(activity)
        screen.idleUntil { screen.texts().containsAll(listOf("Harbour Lights", "Mountain Rescue")) }

        screen.click("Harbour Lights")
        screen.idleUntil { "Episodes" in screen.texts() && "Arrival" in screen.texts() }
        // The favourite button follows each tap (another test may have left the show a favourite).
        val labels = listOf("Add to favourites", "Remove from favourites").let { if (it[0] in screen.texts()) it else it.reversed() }
        for (i in 0..1) {
            screen.click(labels[i])
            screen.idleUntil { labels[1 - i] in screen.texts() }
        }
        screen.click("Episodes")
        // "Episodes" disappearing marks the grid as having replaced the details.
        screen.idleUntil { "Fog" in screen.texts() && "Episodes" !in screen.texts() }

        screen.click("Fog")
        // The player opens on episode 30112 of show 301.
        screen.idleUntil { useCase.model.isPlayer }
        assertEquals(30112, useCase.model.selectedEpisode!!.id)
        assertTrue(useCase.model.selectedShow!!.id == 301)
        // Another season's tab while it plays shows that season's episodes; the episode plays on.
        screen.idleUntil { screen.texts().any { it.endsWith("Season 2") } }
        // The tab text is matched by its suffix, since the shown text may carry more before
        // "Season 2".
        screen.click(screen.texts().first { it.endsWith("Season 2") })
        screen.idleUntil { "Return" in screen.texts() }
        // After the season switch, the model is still in the player on the same episode.
        assertTrue(useCase.model.isPlayer)
        assertEquals(30112, useCase.model.selectedEpisode!!.id)

        // A paid show not bought: an episode picked in its episodes grid offers the purchase, as in its details.
        repeat(3) { activity.onBackPressedDispatcher.onBackPressed(); screen.idleUntil { true } }
        screen.idleUntil { "Mountain Rescue" in screen.texts() }
        screen.click("Mountain Rescue")
        screen.idleUntil { "Episodes" in screen.texts() && "Avalanche" in screen.texts() }
        screen.click("Episodes")
        screen.idleUntil { "Avalanche" in screen.texts() && "Episodes" !in screen.texts() }
        screen.click("Avalanche")
        // The dialog carries id 302, that of the show picked, and the player stays closed.
        screen.idleUntil { dialogs.dialogDto.value?.id == 302 }
        assertTrue(!useCase.model.isPlayer)
    }

    /** From the app's start on a phone: the TV_SHOW route's list, a show's seasons and episodes, the episodes grid, play. */
    @Test
    fun fromTheStartListDetailsEpisodesAndPlay() {
        BackendStandIn.baseUrl
        val phone = AppFrame().logIn()
        phone.open("TV_SHOW")
        phone.await("shows") { phone.texts().containsAll(listOf("Harbour Lights", "Mountain Rescue")) }
        phone.click("Harbour Lights")
        phone.await("seasons and episodes") { phone.texts().containsAll(listOf("Episodes", "Arrival")) }
        phone.click("Episodes")
        phone.await("episodes grid") { "Fog" in phone.texts() && "Episodes" !in phone.texts() }
        phone.click("Fog")
        val model = phone.viewModel(MobileTvShowViewModel::class.java)
        // The stream path is built from the show and episode ids, 301 and 30112.
        phone.await("episode plays") { (model.uiState.value as TvShowPreviewUiState.Content).isPlayer && phone.playing() == "/media/tvshow/301/30112.wav" }
        assertEquals(30112, (model.uiState.value as TvShowPreviewUiState.Content).selectedEpisode!!.id)
        // Back from another tab, the episode plays on; its season list takes Back before the screen does.
        phone.open("HOME")
        phone.open("TV_SHOW")
        phone.await("the player again") { "Seasons" in phone.texts() }
        phone.click("Seasons")
        // The wait takes a text starting with "▶ " as the sign that the season list is open.
        phone.await("seasons") { phone.texts().any { it.startsWith("▶ ") } }
        // The first Back only closes the list: "Seasons" shows again and the model is still in the
        // player.
        phone.activity.onBackPressedDispatcher.onBackPressed()
        phone.await("the list closed") { "Seasons" in phone.texts() }
        assertTrue((model.uiState.value as TvShowPreviewUiState.Content).isPlayer)
    }
}
