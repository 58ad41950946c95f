/*
 * Renders the mobile main screen from the view model's current UI state, showing an empty
 * placeholder, a loading skeleton or the vertical content rows. One remembered UiUpdater is shared
 * with the view model and, through a composition local, with child composables. Bar visibility is
 * set on each composition, and back presses go to exitDialog.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember

import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.mobile.components.MobileDetailsHorizontalTypeSkeleton
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.components.MobileUnAvailableContentPopupDialog
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiState
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.media_ui.compose.PlayerHost

@Composable
fun MobileMainScreenComponent(
  viewModel: MainScreenViewModel, exitDialog: () -> Unit
) {
  // remember keeps a single updater across recompositions, so the view model and children see the
  // same instance.
  val uiUpdater = remember { UiUpdater() }
  // Hands the updater to the view model for as long as the screen is shown
  DisposableEffect(Unit) {
    viewModel.uiUpdater = uiUpdater
    onDispose { viewModel.uiUpdater = null }
  }
  CompositionLocalProvider(LocalUiUpdater provides uiUpdater) {
    val value: MainScreenUiState = viewModel.uiState.value
    // Keyed on exitDialog, the wrapper lambda is rebuilt only when a different callback is passed.
    BackHandler(onBack = remember(exitDialog) { { exitDialog() } })
    // The top bar is shown first on every pass; the Content branch turns it off again, so it stays
    // visible only in the other states.
    LocalTopBarController.current.updateBarVisibility(true)
    when (value) {
      is MainScreenUiStateMain.Empty -> {
        LocalBottomBarController.current.ChangeCurrentVisibility(true)
        MobileNoContentDefault(false, isForMainScreen = true)
      }
      is MainScreenUiStateMain.Loading -> {
        LocalBottomBarController.current.ChangeCurrentVisibility(true)
        MobileDetailsHorizontalTypeSkeleton()
      }
      is MainScreenUiStateMain.Content -> {
        LocalBottomBarController.current.ChangeCurrentVisibility(true)
        LocalTopBarController.current.updateBarVisibility(false)
        val mainScreenUseCase = viewModel.mainScreenUseCase
        val bannerAutoScrollEnable = mainScreenUseCase.systemProvider.bannerAutoScrollEnable
        // Interval is configured in seconds
        val bannerAutoScrollInterval = mainScreenUseCase.systemProvider.bannerAutoScrollInt * 1000L
        MobileMainScreenVerticalRows(
          bannerAutoScrollEnable,
          bannerAutoScrollInterval,
          viewModel::onAction,
          viewModel::onTvAction,
          viewModel::onTvShowAction,
          viewModel::onMovieAction,
          value
        )
      }
      else -> {}
    }
    // Placed after the when, the popup is composed in every state, including ones the when does
    // not match.
    MobileUnAvailableContentPopupDialog()
  }
  // The view model outlives the screen: a channel it held before the home came (closed, or played in the TV tab) is not played again.
  PlayerHost(viewModel::mediaObjectStateFlow, onlyNew = true)
}
