package com.tordanor.android.vod_ui.presentation.mobile.movies.compose

import com.tordanor.android.base_ui.mobile.base_controls.FollowLifecycle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.mobile.components.MobileUnAvailableContentPopupDialog
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel

/**
 * The phone MOVIE_MAIN route, called with its composer as the merged screen lambda does: the view
 * model follows the screen's lifecycle and gets the screen's update bus; [exit] leaves the section.
 */
@Suppress("UNCHECKED_CAST")
fun MobileMoviesScreen(viewModel: MobileMoviesViewModel, exit: () -> Unit, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = {
        val uiUpdater = remember { UiUpdater() }
        FollowLifecycle(viewModel)
        DisposableEffect(Unit) { MobileMoviesUiUpdaterEffect(viewModel, uiUpdater).invoke(this) }
        CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
            MobileMoviesScreenContent(false, viewModel::onAction, viewModel, exit).invoke(androidx.compose.runtime.currentComposer, 0)
            MobileUnAvailableContentPopupDialog()
        }
    }
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}
