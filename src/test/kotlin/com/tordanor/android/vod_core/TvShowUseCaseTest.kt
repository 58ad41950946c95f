/*
 * Walks TvShowUseCase from its list through a show's details, its seasons, a season's episodes
 * list and the player, then opens details from the home screen, checking each step through
 * generateTvShowsUiState or the model. Paging lists fill in the background, so each is polled with
 * awaitTrue before its ids are read. Every action carries SourceDataType.DefaultType.
 */
package com.tordanor.android.vod_core

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowPlayAction
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowEpisodesListUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowListUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.generateTvShowsUiState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TvShowUseCaseTest {
    @Test
    fun listDetailsSeasonsEpisodesListAndPlay() = runBlocking {
        val useCase = TvShowUseCase(standIn().vod, MasterBrain(), null)
        useCase.handleAction(VodAction.InitialAction)
        val list = generateTvShowsUiState(useCase.model) as TvShowListUiState.Content
        awaitTrue { list.pagingSourceItems.dataList.size == 2 }
        val show = list.pagingSourceItems.dataList.first { it?.id == 301 }!!
        val type = SourceDataType.DefaultType

        // Details: the seasons, the first season's episodes.
        useCase.handleAction(formTvShowDetailsAction(show, NavigationItems.TV_SHOW_LIST, type))
        val details = generateTvShowsUiState(useCase.model) as TvShowPreviewUiState.Content
        // Opening details selects the first season, 3011, and loads its episodes with no further
        // action.
        assertEquals(listOf(3011, 3012), details.seasons.map { it.id })
        assertEquals(3011, details.selectedSeason!!.id)
        awaitTrue { details.pagingSourceItems!!.dataList.mapNotNull { it?.id } == listOf(30111, 30112) }

        // Selecting a season loads its episodes.
        val second = details.seasons[1]
        // details.state keeps the model on the details screen; only the season changes, and
        // model.episodes is replaced by the second season's source.
        useCase.handleAction(
            TvShowAction.UpdateModelAction(details.state, second, show, null, NavigationItems.TV_SHOW, isPlayer = false, isFromBack = false),
        )
        val episodes = useCase.model.episodes!!
        awaitTrue { episodes.dataList.mapNotNull { it?.id } == listOf(30121) }

        // The season's episodes list, then play one; back returns to the list.
        useCase.handleAction(
            TvShowAction.UpdateModelAction(TvShowModel.GlobalTvShowModelState.EpisodesList(type), second, show, null, NavigationItems.TV_SHOW, false, false),
        )
        val grid = generateTvShowsUiState(useCase.model) as TvShowEpisodesListUiState.EpisodesListContent
        val episode = grid.pagingSourceItems.dataList.first()!!
        useCase.handleAction(show.formTvShowPlayAction(NavigationItems.TV_SHOW_EPISODES_LIST, type, false, grid.selectedSeason, episode))
        assertTrue(useCase.model.isPlayer)
        assertEquals(30121, useCase.model.selectedEpisode!!.id)
        // Back from the player returns to the grid it was started from.
        useCase.handleAction(TvShowAction.OnBackAction)
        assertTrue(generateTvShowsUiState(useCase.model) is TvShowEpisodesListUiState.EpisodesListContent)

        // Details opened from a home banner (its id and title only) show the whole show; Back leaves the section
        // through the frame, which opens on its list next time.
        useCase.onBrainEvent(BrainEvent.PreNavigationSetupEvent(formTvShowDetailsAction(TvShow(id = 301, name = show.name), NavigationItems.HOME, type)))
        assertEquals("Life in a small harbour town." to true, useCase.model.selectedShow!!.let { it.description to it.free })
        useCase.handleAction(TvShowAction.OnBackAction)
        // Checked as the list UI state and a null prevModel: no earlier screen of the section is
        // kept to return to.
        assertTrue(generateTvShowsUiState(useCase.model) is TvShowListUiState.Content)
        assertEquals(null, useCase.model.prevModel)
    }
}
