package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.movie.MovieAction
import kotlin.reflect.KFunction1

/** Run when the payment re-check finds the movie bought: sends the play action it carries. */
internal class MovieCheckPaymentCallback(
    private val onActionFunc: KFunction1<BaseAction, Unit>,
    private val playAction: MovieAction.UpdateModelState,
) : () -> Unit {
    override fun invoke() {
        onActionFunc.invoke(playAction)
    }
}
