/*
 * Runs a play tap for one movie as a no-argument callback. It builds the movie's play action, then
 * either sends it straight through onActionFunc or, when the movie is not available, sends a
 * sign-in action in guest mode or a payment check whose callback holds the play action.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import android.content.Context

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMoviePlayAction
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState.Content

import kotlin.reflect.KFunction1

internal class PlayAction(
    val context: Context,
    val selectedItem: Movie,
    val uiState: Content,
    val onActionFunc: KFunction1<BaseAction, Unit>
) : Function0<Unit> {
    override fun invoke() {

        // Built before the availability check so it can be handed to the payment callback as well
        // as sent directly.
        val playAction: MovieAction.UpdateModelState = formMoviePlayAction(
            selectedItem,
            context,
            eventGroup = NavigationItems.MOVIE_PREVIEW,
            uiState.state.type,
            false
        )
        // Availability is decided from the movie's free flag together with its purchase info.
        val isOpenEnable =
            isContentAvailable(selectedItem.free, selectedItem.purchaseInfo)

        if (!isOpenEnable) {
            val event: BaseAction = if (AppConfigProvider.config.isGuestMode) {
                BrainAction.SignRegAction
            } else {
                val checkPaymentCallback = MovieCheckPaymentCallback(onActionFunc, playAction)
                CommonAction.CheckPaymentStateAction(selectedItem, checkPaymentCallback = checkPaymentCallback)
            }
            onActionFunc.invoke(event)
        } else {
            onActionFunc.invoke(playAction)
        }
    }
}
