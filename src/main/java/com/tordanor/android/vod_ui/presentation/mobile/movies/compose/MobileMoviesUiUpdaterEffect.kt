package com.tordanor.android.vod_ui.presentation.mobile.movies.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel

/** Hands the screen's update bus to the movies view model while the screen is shown. */
class MobileMoviesUiUpdaterEffect(
    private val viewModel: MobileMoviesViewModel,
    private val uiUpdater: UiUpdater,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        viewModel.uiUpdater = uiUpdater
        return scope.onDispose { viewModel.uiUpdater = null }
    }
}
