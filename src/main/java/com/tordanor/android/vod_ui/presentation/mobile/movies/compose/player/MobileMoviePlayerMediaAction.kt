/*
 * Translates player media actions into screen actions for the mobile movie player. Next and Prev
 * ask getNewItemForSelect for a neighbour among the paging items and dispatch a selection.
 * ClickPaid dispatches a payment check, and Back dispatches a back action carrying the current
 * item. Ended opens a partner-app dialog through the dialog controller. Every branch reads
 * uiStateResult at call time, so it sees whatever state was last written there.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogController
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogWorkaroundContentEntity
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.media_ui.compose.MediaAction
import kotlin.reflect.KFunction

/**
 * Serves as the player's action callback; uiStateResult is shared with
 * updateMobileMoviePlayerState, which writes it while this class only reads it.
 */
class MobileMoviePlayerMediaAction(
    private val onActionFunc: KFunction<Unit>,
    private val dialogCrutchHelper: CrutchDialogController,
    private val uiStateResult: MutableState<MoviePlayerUiState.Content>,
    private val localizator: AppLocalizator,
    private val context: Context,
) : Function1<MediaAction, Unit> {
    // The action handler is a one-argument function reference accepting any screen action
    @Suppress("UNCHECKED_CAST")
    override fun invoke(action: MediaAction) {
        if (action == MediaAction.Next) {
            getNewItemForSelect(
                currentProgram = uiStateResult.value.selectedItem,
                next = true,
                items = uiStateResult.value.pagingSourceItems
            )?.let {
                // A selection is dispatched only when the neighbour's id differs from the current
                // item's id; a null neighbour sends nothing because of ?.let.
                if (uiStateResult.value.selectedItem?.id != it.id)
                    (onActionFunc as (Any) -> Unit).invoke(MovieAction.SelectMovieAction(it, true))
            }
        } else if (action == MediaAction.Prev) {
            getNewItemForSelect(
                currentProgram = uiStateResult.value.selectedItem,
                next = false,
                items = uiStateResult.value.pagingSourceItems
            )?.let {
                // Mirrors the Next branch with next = false; the same id check keeps the current
                // item from being selected again.
                if (uiStateResult.value.selectedItem?.id != it.id)
                    (onActionFunc as (Any) -> Unit).invoke(MovieAction.SelectMovieAction(it, true))
            }
        } else if (action == MediaAction.ClickPaid) {

            (onActionFunc as (Any) -> Unit).invoke(
                CommonAction.CheckPaymentStateAction(
                    channel = uiStateResult.value.selectedItem,
                    onSuccess = successAction(onActionFunc, uiStateResult)
                )
            )
        } else if (action is MediaAction.Ended) {
            val partnersData = action.tordanorMediaObject?.providePartnerAppLink()
            // The dialog opens only if the media object exists and yields a partner link with a
            // non-empty redirect URL; otherwise this action does nothing.
            if ((partnersData?.redirectUrl?.isNotEmpty() == true) && (action.tordanorMediaObject != null)) {
                // Dismissing sets the controller item back to null, the same call
                // MobileMoviePlayerPartnerAction makes after opening the partner link.
                dialogCrutchHelper.updateCrutchDialogItem(
                    CrutchDialogWorkaroundContentEntity(
                        dialogContent = {
                            StbEpgSelectDialogNewContent(
                                localizator = localizator,
                                partnerAppData = partnersData,
                                dialogCrutchHelper = dialogCrutchHelper,
                                tordanorMediaObject = action.tordanorMediaObject!!,
                                context = context,
                            )
                        },
                        onDismissRequest = { dialogCrutchHelper.updateCrutchDialogItem(null) },
                        false
                    )
                )
            }
        } else if (action == MediaAction.Back) {
            (onActionFunc as (Any) -> Unit).invoke(MovieAction.OnBackAction(uiStateResult.value.selectedItem))
        }
    }
}
