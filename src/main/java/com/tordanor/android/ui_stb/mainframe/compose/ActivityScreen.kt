@file:JvmName("ActivityScreenKt")

package com.tordanor.android.ui_stb.mainframe.compose

import com.tordanor.android.error_core.entity.ErrorAction
import com.tordanor.android.base_core.domain.main_frame.MainFrameStateConfig
import androidx.compose.runtime.DisposableEffect
import com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens.showInfoMessage
import androidx.compose.runtime.derivedStateOf
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.NotificationDTO
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainModel
import com.tordanor.android.base_ui.compose.LocalStbLogoController
import com.tordanor.android.base_ui.compose.StbLogoController
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.stb.app.GlobalKeyManager
import com.tordanor.android.base_ui.compose.stb.app.LocalGlobalKeyManager
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.error_feature.presentation.stb.StbErrorScreen
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel
import com.tordanor.android.login_ui.presentation.stb.compose.StbLoginScreen
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel

/** The route the frame goes to once leaving the app is confirmed. */
const val EXIT_ROUTE = "EXIT"

/** The frame's exit popup, for the root graph's routes (back on the login, exit on the error screen). */
internal val LocalExitPopupController = staticCompositionLocalOf { ExitPopupController() }

/**
 * The set-top box main frame: the root graph's NavHost beside the menu, with the exit dialog,
 * dialogs, notifications and the frame's state over it. [viewModelFactory] builds every screen's
 * view model; [exitParent] leaves the app.
 */
@Composable
fun MainAppScreen(viewModelFactory: ViewModelProvider.Factory, exitParent: () -> Unit) {
    val activity = LocalContext.current as ComponentActivity
    val appViewModel = remember(activity, viewModelFactory) {
        ViewModelProvider(activity, viewModelFactory)[StbMainFrameViewModel::class.java]
    }
    val navController = rememberNavController()
    val navBarOrientation = remember { mutableStateOf(AppConfigProvider.config.isVerticalNavBar) }
    val exitPopupController = remember { ExitPopupController() }
    val uiModelState = appViewModel.uiModel.collectAsState()
    val announcementsController = remember(appViewModel) {
        AnnouncementsController(derivedStateOf { uiModelState.value.announcement }) { appViewModel.closeAnnouncement() }
    }
    // The menu shows once the first screen is known to want it (not on the login).
    val navBarController = remember { NavBarController().apply { updateBarDefaultVisibility(false) } }
    val dialogManager = remember { DialogManager() }
    val logoController = remember { StbLogoController() }
    val globalKeyManager = remember(appViewModel) { GlobalKeyManager { appViewModel.isUiBlocked } }
    val uiModel by appViewModel.uiModel.collectAsState()
    val exit = { exitPopupController.isShowExitPopup.value = true }
    // Back that no screen takes: the exit question on the login or the home; elsewhere the frame goes back.
    BackHandler { if (appViewModel.isAtRoot()) exit() else appViewModel.onAction(BrainAction.BackAction) }
    // The menu orientation is a setting: the bar follows it when it is picked and when the frame moves on.
    LaunchedEffect(uiModel) { navBarOrientation.value = AppConfigProvider.config.isVerticalNavBar }
    // A confirmed exit goes to the exit route, which leaves the app.
    LaunchedEffect(exitPopupController.goExitMain.value) {
        if (exitPopupController.goExitMain.value) navController.navigate(EXIT_ROUTE)
    }
    CompositionLocalProvider(
        LocalGlobalKeyManager provides globalKeyManager,
        LocalNavBarController provides navBarController,
        LocalDialogManager provides dialogManager,
        LocalStbLogoController provides logoController,
        LocalExitPopupController provides exitPopupController,
    ) {
        MainAppScreenLambda(
            navBarOrientation = navBarOrientation,
            navController = navController,
            menuClick = appViewModel::onMenuClick,
            exit = exit,
            announcementsController = announcementsController,
            exitPopupController = exitPopupController,
            exitParent = exitParent,
            appViewModel = appViewModel,
            navHostControllerFunc = {
                val route = appViewModel.routeOf()
                val isMenuShown = route != NavigationItems.LOGIN.name && route != StbMainFrameViewModel.ERROR_ROUTE
                navBarController.updateBarDefaultVisibility(isMenuShown)
                if (!isMenuShown) navBarController.updateNavBarState(false, isNeedFocusContent = false)
                navigateTo(navController, route)
            },
            viewModelFactory = viewModelFactory,
            uiModel = uiModel,
        )
    }
}

/** Shows [route] alone: the frame's model keeps the way back, so the NavHost keeps no back stack. */
private fun navigateTo(navController: NavHostController, route: String) {
    if (navController.currentDestination?.route == route || navController.graph.findNode(route) == null) return
    navController.navigate(route) {
        popUpTo(navController.graph.id) { inclusive = true }
        launchSingleTop = true
    }
}

/**
 * The frame's key gate, first to see each key: while the UI is blocked every key is consumed; else,
 * with no pending state and outside guest mode, a key press renews a stale session. No manager
 * provided: nothing is consumed.
 */
fun GlobalKeyManager?.getMainEventHandler(uiModel: MainFrameDomainModel, appViewModel: StbMainFrameViewModel): (KeyEvent) -> Boolean = { event ->
    val isBlocked = this?.isBlocked() == true
    val sessionRefreshed = if (this != null && !isBlocked && !AppConfigProvider.config.isGuestMode && uiModel.domainState.stateConfig == null) {
        appViewModel.refreshSessionIfNeed(event.type == KeyEventType.KeyDown)
    } else {
        false
    }
    isBlocked || sessionRefreshed
}

/** Keys the screens left unconsumed; with no manager provided nothing is consumed. */
fun GlobalKeyManager?.onKeyEvent(keyEvent: KeyEvent): Boolean = this?.onKeyEvent(keyEvent) == true

/**
 * The stb root graph (the route table of the merged lambda class
 * `OnUndeliveredElementKt$bindCancellationFun$1`, stb branch): each section route shows its
 * MainAppScreenRoute id; "root" waits for the frame's first screen.
 */
fun NavGraphBuilder.rootGraph(viewModelFactory: ViewModelProvider.Factory) {
    composable(NavigationItems.LOGIN.name) { entry ->
        val viewModel = ViewModelProvider(entry.viewModelStore, viewModelFactory)[StbLoginViewModel::class.java]
        val exitPopupController = LocalExitPopupController.current
        StbLoginScreen(viewModel, { exitPopupController.isShowExitPopup.value = true }, currentComposer, 0)
    }
    composable("EPG") { entry -> MainAppScreenRoute(viewModelFactory, 0)(this, entry) }
    composable("TV_MAIN_SCREEN") { entry -> MainAppScreenRoute(viewModelFactory, 5)(this, entry) }
    composable("MOVIE_MAIN") { entry -> MainAppScreenRoute(viewModelFactory, 6)(this, entry) }
    composable("TV_SHOW") { entry -> MainAppScreenRoute(viewModelFactory, 7)(this, entry) }
    composable("PARTNER_PRODUCT") { entry -> MainAppScreenRoute(viewModelFactory, 8)(this, entry) }
    composable("HOME") { entry -> MainAppScreenRoute(viewModelFactory, 9)(this, entry) }
    composable("root") { StbRootRouteContent.lambda_1() }
    composable("SETTINGS") { entry -> MainAppScreenRoute(viewModelFactory, 10)(this, entry) }
    composable("LIVE_EVENTS_MAIN") { entry -> MainAppScreenRoute(viewModelFactory, 11)(this, entry) }
    composable("CATCH_UP") { entry -> MainAppScreenRoute(viewModelFactory, 1)(this, entry) }
    composable("MY_LIST_MAIN") { entry -> MainAppScreenRoute(viewModelFactory, 2)(this, entry) }
    composable("BUNDLE_LIST") { entry -> MainAppScreenRoute(viewModelFactory, 3)(this, entry) }
    composable("GLOBAL_SEARCH") { entry -> MainAppScreenRoute(viewModelFactory, 4)(this, entry) }
    composable(StbMainFrameViewModel.ERROR_ROUTE) { entry ->
        val viewModel = ViewModelProvider(entry.viewModelStore, viewModelFactory)[StbErrorViewModel::class.java]
        val exitPopupController = LocalExitPopupController.current
        // The frame's error goes to the use case before the screen's first action shows it.
        val frame = ViewModelProvider(LocalContext.current as ComponentActivity, viewModelFactory)[StbMainFrameViewModel::class.java]
        (frame.uiModel.value.domainState.stateConfig as? MainFrameStateConfig.Error)?.let { viewModel.onAction(ErrorAction.ShowErrorAction(it.errorModel)) }
        DisposableEffect(entry, viewModel) {
            entry.lifecycle.addObserver(viewModel)
            onDispose { entry.lifecycle.removeObserver(viewModel) }
        }
        StbErrorScreen(viewModel) { exitPopupController.goExitMain.value = true }
    }
}

/**
 * The exit route, reached once leaving is confirmed ([isExitState]): the popup closes and
 * [exitIsOpened] leaves the app.
 */
fun NavGraphBuilder.exitGraph(
    isExitState: MutableState<Boolean>,
    isShowPopup: MutableState<Boolean>,
    topExitBtnFocusRequester: FocusRequester,
    exitIsOpened: () -> Unit,
) {
    composable(EXIT_ROUTE) {
        LaunchedEffect(isExitState.value) {
            isShowPopup.value = false
            if (isExitState.value) exitIsOpened()
        }
    }
}

/** Follows the frame's model: each change of it runs [navHostControllerFunc], which shows its screen. */
@Composable
fun StbCoreStateComponent(appViewModel: StbMainFrameViewModel, navHostControllerFunc: () -> Unit) {
    val model by appViewModel.uiModel.collectAsState()
    LaunchedEffect(model) { navHostControllerFunc() }
}

/** The exit question: Yes confirms leaving (the frame then leaves through [exit]'s route), No closes it. */
@Composable
fun StbExitDialog(exitPopupController: ExitPopupController, exit: () -> Unit) {
    if (!exitPopupController.isShowExitPopup.value) return
    val localizator = LocalAppLocalizator.current
    val close = { exitPopupController.isShowExitPopup.value = false }
    Dialog(onDismissRequest = close) {
        Column(
            modifier = Modifier.background(appColors.surface.dark1, RoundedCornerShape(12.dp)).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(localizator.translateStringRes(R.string.exit_popup_title), color = appColors.textAndIcons.primary)
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                TextButton(
                    onClick = { exitPopupController.goExitMain.value = true },
                    modifier = Modifier.focusRequester(exitPopupController.topExitBtnFocusRequester),
                ) { Text(localizator.translateStringRes(R.string.yes)) }
                TextButton(onClick = close) { Text(localizator.translateStringRes(R.string.no)) }
            }
        }
        LaunchedEffect(Unit) { runCatching { exitPopupController.topExitBtnFocusRequester.requestFocus() } }
    }
}

/** The plain message dialog a screen handed to the dialog manager; OK closes it. */
@Composable
fun StbDefaultDialog() {
    val dialogManager = LocalDialogManager.current
    val dto = dialogManager.dialogDefaultDto.value ?: return
    val localizator = LocalAppLocalizator.current
    val close = { dialogManager.updateDefaultDialogDto(null) }
    Dialog(onDismissRequest = close) {
        Column(
            modifier = Modifier.background(appColors.surface.dark1, RoundedCornerShape(12.dp)).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(localizator.translateStringRes(dto.message), color = appColors.textAndIcons.primary)
            TextButton(onClick = close) { Text(localizator.translateStringRes(R.string.ok)) }
        }
    }
}

/** No long operation is run through the frame in this build. */
@Composable
fun LongOperationScreenNew() {
}

@Composable
fun StbAnnouncementsScreen(announcementsController: AnnouncementsController) {
    announcementsController.message.value?.let { showInfoMessage(it, announcementsController.close) }
}

/** The app's name in the top corner while the shown screen leaves the logo visible. */
@Composable
fun BigLogoComponent() {
    if (!LocalStbLogoController.current.isLogoVisible.value) return
    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.TopEnd) {
        Text(LocalAppLocalizator.current.translateStringRes(R.string.app_name), color = appColors.textAndIcons.primary)
    }
}

/** The loading wheel. */
@Composable
fun Spinner() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = appColors.textAndIcons.primary)
    }
}

/** The confirmation toast: the latest notification, hidden again after a while. */
@Composable
fun StbNotification() {
    val notificationData = remember { mutableStateOf<NotificationDTO?>(null) }
    val collector = remember { StbNotificationFlowCollector(notificationData) }
    LaunchedEffect(Unit) { collector(this) }
    LaunchedEffect(notificationData.value) { notificationAutoDismiss(notificationData) }
    val dto = notificationData.value ?: return
    Box(modifier = Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.BottomCenter) {
        Row(
            modifier = Modifier.background(appColors.surface.dark1, RoundedCornerShape(8.dp)).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Icon(painterResource(dto.iconRes), contentDescription = null, modifier = Modifier.size(24.dp), tint = appColors.textAndIcons.primary)
            Text(LocalAppLocalizator.current.translateStringRes(dto.textRes), color = appColors.textAndIcons.primary)
        }
    }
}
