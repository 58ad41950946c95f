/*
 * Hosts the set-top main screen in a full-size Scaffold with a dark constant background. It routes
 * key input through the global key manager taken from a composition local. Every navigation,
 * dialog and view model argument is passed on unchanged to MainAppScreenInnerLambda together with
 * the scaffold's inner padding.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onInterceptKeyBeforeSoftKeyboard
import androidx.compose.ui.input.key.onKeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainModel
import com.tordanor.android.base_ui.compose.common.getAppColors
import com.tordanor.android.base_ui.compose.stb.app.LocalGlobalKeyManager
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import kotlin.reflect.KFunction

/**
 * The opt-in covers the experimental onInterceptKeyBeforeSoftKeyboard modifier, and the
 * suppression is needed because the labeled returns use the same names as the modifier lambdas
 * they sit in.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Suppress("LABEL_NAME_CLASH")
@Composable
internal fun MainAppScreenLambda(
    navBarOrientation: MutableState<Boolean>,
    navController: NavHostController,
    menuClick: KFunction<Unit>,
    exit: () -> Unit,
    announcementsController: AnnouncementsController,
    exitPopupController: ExitPopupController,
    exitParent: () -> Unit,
    appViewModel: StbMainFrameViewModel,
    navHostControllerFunc: () -> Unit,
    viewModelFactory: ViewModelProvider.Factory,
    uiModel: MainFrameDomainModel,
) {
    // Read from the composition local during composition and captured by both key handlers below.
    val globalKeyManager = LocalGlobalKeyManager.current
    // onKeyEvent receives key events that focused children did not consume.
    // onInterceptKeyBeforeSoftKeyboard sees events before a soft keyboard does, and for each event
    // it asks the manager to build a handler from uiModel and appViewModel.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .focusGroup()
            .onKeyEvent { keyEvent ->
                return@onKeyEvent globalKeyManager.onKeyEvent(keyEvent)
            }
            .onInterceptKeyBeforeSoftKeyboard { event ->
                return@onInterceptKeyBeforeSoftKeyboard globalKeyManager.getMainEventHandler(uiModel, appViewModel)(event)
            },
        containerColor = getAppColors().background.constantDark
    ) { innerPadding ->
        MainAppScreenInnerLambda(
            innerPadding = innerPadding,
            navController = navController,
            navBarOrientation = navBarOrientation,
            menuClick = menuClick,
            exit = exit,
            exitParent = exitParent,
            announcementsController = announcementsController,
            exitPopupController = exitPopupController,
            navHostControllerFunc = navHostControllerFunc,
            appViewModel = appViewModel,
            viewModelFactory = viewModelFactory,
        )
    }
}
