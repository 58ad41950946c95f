/*
 * Builds the set-top main screen content inside the scaffold. It has a default background, a
 * navigation host holding the root and exit graphs, and a navigation bar whose orientation follows
 * a state flag. Announcements, dialogs, the core state component, a logo and notifications are
 * drawn after these. The exit graph is wired to the ExitPopupController's flags and focus
 * requester, and exitParent is shared by the exit graph and the exit dialog.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.tordanor.android.base_ui.compose.common.provideDefaultBg
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import kotlin.reflect.KFunction

@Composable
internal fun MainAppScreenInnerLambda(
    innerPadding: PaddingValues,
    navController: NavHostController,
    navBarOrientation: MutableState<Boolean>,
    menuClick: KFunction<Unit>,
    exit: () -> Unit,
    announcementsController: AnnouncementsController,
    exitPopupController: ExitPopupController,
    navHostControllerFunc: () -> Unit,
    appViewModel: StbMainFrameViewModel,
    exitParent: () -> Unit,
    viewModelFactory: ViewModelProvider.Factory,
) {
    // None of these children is wrapped in a padded Box, so only the NavHost applies innerPadding;
    // the background and overlays ignore it.
    Box(modifier = Modifier.fillMaxSize().provideDefaultBg())
    // focusGroup groups the host's content as one focus unit for directional key navigation, and
    // transitions are disabled in both directions.
    NavHost(
        modifier = Modifier
            .background(color = Color.Transparent, shape = RectangleShape)
            .padding(innerPadding)
            .focusGroup()
            .fillMaxSize(),
        navController = navController,
        startDestination = "root",
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
    ) {
        rootGraph(viewModelFactory = viewModelFactory)

        exitGraph(
            isExitState = exitPopupController.goExitMain,
            isShowPopup = exitPopupController.isShowExitPopup,
            topExitBtnFocusRequester = exitPopupController.topExitBtnFocusRequester,
            exitIsOpened = exitParent,
        )
    }
    // A true value selects the vertical bar and a false value the horizontal one; both bars get
    // the same menu and exit callbacks.
    if (navBarOrientation.value) {
        StbNavigationBarVertical(menuClick, exit)
    } else {
        StbNavigationBarHorizontal(menuClick, exit)
    }
    StbAnnouncementsScreen(announcementsController)
    StbExitDialog(exitPopupController, exitParent)
    StbDefaultDialog()
    LongOperationScreenNew()
    StbCoreStateComponent(appViewModel, navHostControllerFunc)
    BigLogoComponent()
    StbNotification()
}
