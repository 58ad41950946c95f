package com.tordanor.android.vod_core

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.ListTypeAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.paging.PagingRequestEngine
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.SuccessPagingWrapper
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMoviePlayAction
import com.tordanor.android.vod_core.movies.MoviesState
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player.getNewItemForSelect
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.generateMoviesUiState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the application that standIn builds its database with, and the main looper
 * that awaitTrue idles.
 */
@RunWith(RobolectricTestRunner::class)
class MoviesUseCaseTest {
    /**
     * Ids of the movies loaded so far in the model's paging source; null slots are skipped, and
     * the !! throws if no row has been opened yet.
     */
    private fun movieIds(useCase: MoviesUseCase) = useCase.model.source!!.dataList.mapNotNull { it?.id }

    @Test
    fun mainScreenShowsCategoryRowsOrItsEmptyState() = runBlocking {
        val repository = standIn().vod
        val useCase = MoviesUseCase(repository, MasterBrain(), null)
        useCase.handleAction(VodAction.InitialAction)
        val main = generateMoviesUiState(useCase.model) as MovieMainUiState.Content
        // Only the count, 3, is compared; the names are not matched against the rows.
        assertEquals(listOf("Drama", "Comedy", "Classics").size, main.rows.size)
        // Opened before the login's sync had the bundles: the sync's end, in a row's list, brings their rows to
        // the main screen that Back returns to.
        useCase.handleAction(com.tordanor.android.base_core.domain.CommonAction.SelectAction(main.rows.first(), null))
        (repository as com.tordanor.android.repository.vod.repository.VodRepositoryImpl).bundleRepository.updateBundles()
        useCase.onBrainEvent(BrainEvent.ContentUpdatedEvent)
        useCase.handleAction(MovieAction.OnBackAction(null))
        // main was taken before the sync, so exactly one row more than those three is expected
        // after Back.
        assertEquals(main.rows.size + 1, (generateMoviesUiState(useCase.model) as MovieMainUiState.Content).rows.size)

        // Every call but getMoviesMainRows goes to the real repository; an empty success, not a
        // failure, must give MovieMainUiState.Empty.
        val empty = MoviesUseCase(object : VodRepository by repository {
            override suspend fun getMoviesMainRows() = DataResult.success(emptyList<SourceDataType>())
        }, MasterBrain(), null)
        empty.handleAction(VodAction.InitialAction)
        assertEquals(MovieMainUiState.Empty, generateMoviesUiState(empty.model))
    }

    @Test
    fun playerNextReachesAMovieOnThePageNotLoadedYet() = runBlocking {
        val repository = standIn().vod
        val useCase = MoviesUseCase(repository, MasterBrain(), null)
        useCase.handleAction(VodAction.InitialAction)
        // The classics row holds more than two movies.
        useCase.handleAction(MovieAction.UpdateModelState(repository.getMovieById(201).data!!, useCase.model.rows!!.last(), NavigationItems.MOVIE_MAIN, isPlayer = false))
        // More than two movies are needed so that a second page of two exists in the source built
        // below.
        awaitTrue { movieIds(useCase).size > 2 }
        val movies = useCase.model.source!!.dataList.filterNotNull()
        // Two movies a page: the player is on the last of the loaded page.
        val engine = object : PagingRequestEngine<Movie> {
            override val additionalKeys = emptyMap<String, String>()
            override suspend fun request(page: Int, perPage: Int) =
                SuccessPagingWrapper(page == 0, false, movies.drop(page * perPage).take(perPage), page, movies.size)
        }
        // Prefetch distance 0 keeps the source at page 0 until more is asked for, so only
        // movies[0] and movies[1] are loaded.
        val source = PagingSourceImpl(engine, DefaultPagingOptions(pageSize = 2, prefetchDistance = 0), Movie::class.java)
        source.loadPageIfNeed(0)
        awaitTrue { source.dataList.size == 2 }
        // The first call gives null; polling the same call until it gives movies[2] shows page 1
        // comes in although the test never asks for it.
        assertEquals(null, getNewItemForSelect(movies[1], next = true, items = source))
        awaitTrue { getNewItemForSelect(movies[1], next = true, items = source)?.id == movies[2].id }
    }

    @Test
    fun detailsFavouriteSeeAllPlayerNextAndBack() = runBlocking {
        val repository = standIn().vod
        val useCase = MoviesUseCase(repository, MasterBrain(), null)
        useCase.handleAction(VodAction.InitialAction)
        val row = useCase.model.rows!!.first()
        val movie = repository.getMovieById(201).data!!
        useCase.handleAction(MovieAction.UpdateModelState(movie, row, NavigationItems.MOVIE_MAIN, isPlayer = false))
        // Opening a movie from the main screen, not in the player, puts the model in the row's
        // preview.
        assertEquals(MoviesState.Preview(row), useCase.model.state)
        awaitTrue { movieIds(useCase).isNotEmpty() }

        // Favourite on, then off: the stand-in keeps each.
        useCase.handleAction(VodAction.FavoriteAction(movie, isFavorite = true))
        assertTrue(useCase.model.selectedItem!!.isFavorite)
        assertTrue(repository.getMovieById(201).data!!.isFavorite)
        useCase.handleAction(VodAction.FavoriteAction(useCase.model.selectedItem!!, isFavorite = false))
        assertFalse(useCase.model.selectedItem!!.isFavorite)
        assertFalse(repository.getMovieById(201).data!!.isFavorite)

        // Play, next movie in the player, back to the details of the movie opened.
        useCase.handleAction(formMoviePlayAction(movie, null, NavigationItems.MOVIE_PREVIEW, row, false))
        assertEquals(MoviesState.Player(row), useCase.model.state)
        val next: Movie = getNewItemForSelect(movie, next = true, items = useCase.model.source!!)!!
        // A next movie exists but no previous one: the test expects 201 to be first in the row's
        // loaded list.
        assertEquals(null, getNewItemForSelect(movie, next = false, items = useCase.model.source!!))
        useCase.handleAction(MovieAction.SelectMovieAction(next, isPlay = true))
        assertEquals(next.id, useCase.model.selectedItem!!.id)
        // Back leaves the player for the preview of the movie first opened, not of the one the
        // player moved on to.
        useCase.handleAction(MovieAction.OnBackAction(next))
        assertEquals(MoviesState.Preview(row), useCase.model.state)
        assertEquals(movie.id, useCase.model.selectedItem!!.id)

        // See all: the row's full list.
        useCase.handleAction(ListTypeAction.MoviesListAllContentTypeAction)
        assertEquals(MoviesState.List(row), useCase.model.state)

        // A movie's trailer plays in the player; back returns to the list.
        useCase.handleAction(VodAction.PlayTrailerAction(movie.copy(trailerPresent = true)))
        assertEquals(MoviesState.Player(row), useCase.model.state)
        assertTrue(useCase.model.isTrailer)
        // Back from a trailer returns to the list it was started from, not to the preview.
        useCase.handleAction(MovieAction.OnBackAction(null))
        assertEquals(MoviesState.List(row), useCase.model.state)

        // A log out while the trailer plays ends its item.
        useCase.handleAction(VodAction.PlayTrailerAction(movie.copy(trailerPresent = true)))
        // The media object is set in the background, so the test waits for it; ClearEvent must
        // then null it at once.
        awaitTrue { useCase.mediaObjectFlow.value != null }
        useCase.onBrainEvent(BrainEvent.ClearEvent)
        assertEquals(null, useCase.mediaObjectFlow.value)
    }

    @Test
    fun aListWhoseServerGivesNoTotalPagesOnAfterAFullPage() = runBlocking {
        // The server answers each page with its slice only, no total, so the source has to judge
        // by itself whether more pages exist.
        val all = (1..61).map { "movie $it" }
        val source = vodPagingSource(String::class.java, onError = {}) { page, perPage ->
            DataResult.success(Content(content = all.drop(page * perPage).take(perPage)))
        }
        // Nothing asks for a page before this wait, so loading starts when the source is created;
        // asking for index 60 then brings in the 61st.
        awaitTrue { source.dataList.size == 60 }
        source.loadPageIfNeed(60)
        awaitTrue { source.dataList.size == 61 }
    }
}
