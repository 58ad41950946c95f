/*
 * Tests MobileMoviePlayerMediaAction, the phone player's media-action handler, against a real
 * MoviesUseCase and MobileMoviesViewModel. Next and Prev move the selected item within the row's
 * paging list. ClickPaid emits a payment-state refresh for the item on screen. Ended leaves the
 * dialog controller empty when there is no partner link. Back leaves the player state. The handler
 * is given the player state through a mutableStateOf holder, so the test copies the view model's
 * latest Content into it after each move, keeping the handler's view in step with the view model.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.entity.PartnerAppData
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.tordanor_media.DataController
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaItemUpdateHelper
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogController
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMoviePlayAction
import com.tordanor.android.vod_core.VodAction
import com.tordanor.android.vod_core.awaitTrue
import com.tordanor.android.vod_core.movies.MoviesState
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.standIn
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.media_ui.compose.MediaAction
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The phone movie player's actions: next / previous, paid item, end with a partner app, back. */
@RunWith(RobolectricTestRunner::class)
class MoviePlayerActionsTest {
    /**
     * A JDK dynamic proxy for interface T whose every method returns null. Proxy accepts only
     * interfaces, and a call to a method with a primitive return type would throw, because null
     * cannot be unboxed.
     */
    private inline fun <reified T> stub(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    /**
     * Builds a media object for id 201 where only the partner data varies between calls; the
     * update helper and data controller are proxies from stub().
     */
    private fun mediaObject(partner: PartnerAppData?) = object : TordanorMediaObject(
        stub<TordanorMediaItemUpdateHelper>(), false, false, true, "Quiet River", "movies", 201, MediaStatisticsType.VOD, "",
        partner, StreamType.Vod, null, false, "", 0L, false, "", stub<DataController>(), emptyMap(), false,
    ) {
        // requestUrl does nothing and provideSimpleMediaData throws, so Ended is handled without
        // any media being loaded; a path that tried to load it would fail the test.
        override suspend fun requestUrl() = Unit
        override suspend fun provideSimpleMediaData() = error("not played here")
    }

    @Test
    fun nextPreviousPaidEndAndBack() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val repository = standIn("second", "second5678").vod
        val useCase = MoviesUseCase(repository, MasterBrain(), null)
        val viewModel = MobileMoviesViewModel(useCase)
        viewModel.uiUpdater = UiUpdater()
        viewModel.onCreateLogic()
        useCase.handleAction(VodAction.InitialAction)
        val drama = useCase.model.rows!!.first()
        // Opens movie 201 in the player from the first row of MOVIE_MAIN.
        viewModel.onAction(formMoviePlayAction(repository.getMovieById(201).data!!, context, NavigationItems.MOVIE_MAIN, drama, false))
        // Waits until the paging list holds 2 items, so Next has a neighbour to move to.
        awaitTrue { (viewModel.uiState.value as? MoviePlayerUiState.Content)?.pagingSourceItems?.dataList?.size == 2 }

        val uiStateResult = mutableStateOf(viewModel.uiState.value as MoviePlayerUiState.Content)
        val dialogs = CrutchDialogController()
        val onMedia = MobileMoviePlayerMediaAction(viewModel::onAction, dialogs, uiStateResult, AppLocalizator(context), context)
        fun selectedId() = (viewModel.uiState.value as MoviePlayerUiState.Content).selectedItem!!.id

        // Next from 201 selects 203, the list's other item, and Prev below brings back 201.
        onMedia(MediaAction.Next)
        awaitTrue { selectedId() == 203 }
        // Refreshes the handler's state holder with the new selection before the next action.
        uiStateResult.value = viewModel.uiState.value as MoviePlayerUiState.Content
        onMedia(MediaAction.Prev)
        awaitTrue { selectedId() == 201 }
        uiStateResult.value = viewModel.uiState.value as MoviePlayerUiState.Content

        // A paid item asks for the payment state of the movie on screen.
        val check = async(start = CoroutineStart.UNDISPATCHED) {
            // Started undispatched, so this collector is already on eventFlow when ClickPaid
            // emits.
            withTimeout(5_000) { useCase.eventFlow.first { it.event is CommonEvent.RefreshPaymentStateEvent } }
        }
        onMedia(MediaAction.ClickPaid)
        // Id 201 is the item restored by Prev, so the check follows the item on screen, the one
        // copied into uiStateResult.
        assertEquals(201, (check.await().event as CommonEvent.RefreshPaymentStateEvent).item!!.id)

        // The end of a movie without a partner app (or with no link) offers nothing (with one: MobileMoviesScreenTest).
        onMedia(MediaAction.Ended(mediaObject(null)))
        // No partner data: no dialog is offered.
        assertNull(dialogs.crutchDialogItem.value)
        onMedia(MediaAction.Ended(mediaObject(PartnerAppData("partner", ""))))
        // A partner with an empty link also offers no dialog.
        assertNull(dialogs.crutchDialogItem.value)

        onMedia(MediaAction.Back)
        // Back leaves the player; the state falls back to Main, the route the player was opened
        // from.
        awaitTrue { useCase.model.state !is MoviesState.Player }
        assertTrue(useCase.model.state is MoviesState.Main)
    }
}
