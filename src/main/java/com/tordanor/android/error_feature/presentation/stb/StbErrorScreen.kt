package com.tordanor.android.error_feature.presentation.stb

import androidx.compose.runtime.Composable
import com.tordanor.android.error_core.entity.ErrorAction

/**
 * The ERROR route's screen (the route registers the view model as a lifecycle observer, as the
 * other stb routes do): the view model's error, Retry through the use case, Exit through the
 * route's callback.
 */
@Composable
fun StbErrorScreen(viewModel: StbErrorViewModel, onExit: () -> Unit) {
    StbErrorContent(viewModel.uiState.value, onRetry = { viewModel.onAction(ErrorAction.RetryAction) }, onExit = onExit)
}
