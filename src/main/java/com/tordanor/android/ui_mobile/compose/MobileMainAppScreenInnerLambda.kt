/*
 * Lays out the mobile main screen inside the scaffold padding as a stack of layers: a default
 * background, a transparent navigation host starting at the "root" graph, a core state component,
 * top and bottom bars, announcements and several dialogs. Later children of the Box draw over
 * earlier ones, so popups and notifications sit above the navigation content. The caller owns two
 * MutableState flags that control whether the exit popup and the notification permission dialog
 * are shown. Both bars report user actions through the view model's onAction.
 */
package com.tordanor.android.ui_mobile.compose

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.freeworldnora.android.R
import com.google.android.gms.common.util.DeviceProperties
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.provideDefaultBg
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.CustomBottomBarComponent
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.CustomTopBarComponent
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.ui_mobile.MobileMainFrameViewModel

@Composable
internal fun MobileMainAppScreenInnerLambda(
    innerPadding: PaddingValues,
    focusRequester: FocusRequester,
    navController: NavHostController,
    exit: () -> Unit,
    exitParent: () -> Unit,
    viewModel: MobileMainFrameViewModel,
    navHostControllerFunc: () -> Unit,
    announcementsController: AnnouncementsController,
    isShowExitPopup: MutableState<Boolean>,
    isShowNotificationPermission: MutableState<Boolean>,
    onNavHostAction: () -> Unit,
) {
    // Keyed on Unit, so focus is requested once when this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
        // The background is a separate sibling painted first, and the NavHost above it has a
        // transparent background so this layer shows through.
        Box(modifier = Modifier.fillMaxSize().provideDefaultBg())
        // Enter and exit transitions are both None, so a change of destination swaps the content
        // without animation.
        NavHost(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.Transparent, shape = RectangleShape),
            navController = navController,
            startDestination = "root",
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
        ) {
            mobileRootGraph(
                exit = exit,
                onNavHostAction = onNavHostAction,
                exitParent = exitParent,
            )
        }
        MobileCoreStateComponent(viewModel, navHostControllerFunc)
        // The two bars align to opposite edges of the same padded Box and forward their actions to
        // one shared view model handler.
        CustomTopBarComponent(Modifier.align(Alignment.TopCenter), viewModel::onAction)
        CustomBottomBarComponent(Modifier.align(Alignment.BottomCenter), viewModel::onAction)
        // Phones and tablets use different announcement layouts
        if (DeviceProperties.isPhone(LocalContext.current)) {
            MobileAnnouncementsScreen(announcementsController)
        } else {
            TabletAnnouncementsScreen(announcementsController)
        }
        if (isShowExitPopup.value) {
            // The first callback leaves through exitParent, and the second only clears the flag,
            // which removes the popup on the next recomposition.
            MobileBasePopup(
                { exitParent() },
                { isShowExitPopup.value = false },
                LocalAppLocalizator.current.translateStringRes(R.string.exit_popup_title),
                null,
                R.string.yes,
            )
        }
        LongOperationScreenNew()
        // The dialog receives the flag itself rather than a callback, so it reads and writes the
        // same state the caller holds.
        if (isShowNotificationPermission.value) {
            NotificationPermissionDialog(isShowNotificationPermission)
        }
        MobileNotification()
        CrutchDialogComponent()
    }
}
