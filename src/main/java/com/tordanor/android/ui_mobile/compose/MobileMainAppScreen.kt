/*
 * Sets up the phone's root frame. It builds one ViewModelProvider bound to the activity, the frame
 * view model, a NavHostController, the bar, crutch dialog and announcement controllers, and the
 * exit and notification-permission flags, and provides them to the screens below through
 * composition locals. Navigation follows the model: navHostControllerFunc calls navigateTo with
 * the route from routeOf, and navigateTo replaces the whole back stack with that route. Back
 * becomes BrainAction.BackAction, except where routeOf gives login or home; there it opens the
 * exit popup. The file also holds the popups, the crutch dialog host and the bottom notification
 * toast drawn over the frame.
 */
@file:JvmName("MobileMainAppScreenKt")

package com.tordanor.android.ui_mobile.compose

import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens.showInfoMessage
import androidx.compose.runtime.derivedStateOf
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import com.tordanor.android.base_core.domain.NotificationDTO
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.ui_stb.mainframe.compose.StbNotificationFlowCollector
import kotlinx.coroutines.delay
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogController
import com.tordanor.android.base_ui.compose.mobile.LocalCrutchDialogController
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Bold
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.BottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.TopAppBarController
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.ui_mobile.MobileMainFrameViewModel
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager

/**
 * The phone's main frame: the root graph's NavHost under the top and bottom bars, with the exit
 * popup, announcements and dialogs over it. [viewModelFactory] builds every screen's view model
 * (the activity keeps them); [exitParent] leaves the app.
 */
@Composable
fun MobileMainAppScreen(viewModelFactory: ViewModelProvider.Factory, exitParent: () -> Unit) {
    // The context must be a ComponentActivity; the cast throws otherwise. The view models live in
    // the activity's store, so they outlive this composition.
    val activity = LocalContext.current as ComponentActivity
    // There is one provider per activity and factory. Screens get it through
    // LocalMobileViewModels, so the same view model class always resolves to the same instance
    // within this activity.
    val viewModels = remember(activity, viewModelFactory) { ViewModelProvider(activity, viewModelFactory) }
    val viewModel = remember(viewModels) { viewModels[MobileMainFrameViewModel::class.java] }
    val navController = rememberNavController()
    val scope = rememberCoroutineScope()
    // The controller is rebuilt only for a new view model. It gets the params flow through a
    // lambda, along with this composition's coroutine scope.
    val topBarController = remember(viewModel) { TopAppBarController({ viewModel.topBarParams }, scope) }
    val bottomBarController = remember { BottomBarController() }
    val crutchDialogController = remember { CrutchDialogController() }
    val uiModelState = viewModel.uiModel.collectAsState()
    val announcementsController = remember(viewModel) {
        // derivedStateOf hands the controller only the announcement, and readers are notified only
        // when that field changes. Closing an announcement goes to the view model.
        AnnouncementsController(derivedStateOf { uiModelState.value.announcement }) { viewModel.closeAnnouncement() }
    }
    val focusRequester = remember { FocusRequester() }
    val isShowExitPopup = remember { mutableStateOf(false) }
    // Asked once, on the first start that lacks the permission to notify.
    val isShowNotificationPermission = rememberSaveable {
        val prefs = TordanorSharedPreferences(activity)
        // POST_NOTIFICATIONS is a runtime permission from API 33 on, so older systems never ask.
        // The preference must still allow asking and the permission must not be granted yet.
        val ask = Build.VERSION.SDK_INT >= 33 && prefs.isNeedNotificationPermissionAsk() &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        // The preference is turned off as soon as the dialog is chosen, before the user answers,
        // so a dismissed dialog also counts as asked.
        if (ask) prefs.disableNotificationPermissionAsk()
        // rememberSaveable keeps the flag across configuration changes. A rotation therefore
        // neither reads the preferences again nor reopens a closed dialog.
        mutableStateOf(ask)
    }
    // At the root, back only opens the exit popup; leaving the app goes through exitParent.
    val exit = { isShowExitPopup.value = true }
    // On every resume, the first one included, the view model renews a stale session. There is
    // nothing to undo on pause or dispose.
    LifecycleResumeEffect(viewModel) {
        viewModel.refreshSessionIfNeed()
        onPauseOrDispose {}
    }
    // Away from the root, back is sent to the model, and the shown screen changes when the model
    // does.
    val onNavHostAction = { viewModel.onAction(BrainAction.BackAction) }
    // Composed before the NavHost, so a screen's own back handler comes first.
    BackHandler { if (viewModel.isAtRoot()) exit() else onNavHostAction() }
    CompositionLocalProvider(
        LocalMobileViewModels provides viewModels,
        LocalTopBarController provides topBarController,
        LocalBottomBarController provides bottomBarController,
        LocalCrutchDialogController provides crutchDialogController,
        // The frame's screens share one dialog manager, as on the stb; it goes with the frame.
        LocalDialogManager provides remember { DialogManager() },
    ) {
        // The Scaffold is focusable and attached to focusRequester, which is also passed to the
        // inner content.
        Scaffold(
            modifier = Modifier.fillMaxSize().focusRequester(focusRequester).focusable(),
            containerColor = appColors.background.constantDark,
        ) { innerPadding ->
            MobileMainAppScreenInnerLambda(
                innerPadding = innerPadding,
                focusRequester = focusRequester,
                navController = navController,
                exit = exit,
                exitParent = exitParent,
                viewModel = viewModel,
                navHostControllerFunc = { navigateTo(navController, viewModel.routeOf()) },
                announcementsController = announcementsController,
                isShowExitPopup = isShowExitPopup,
                isShowNotificationPermission = isShowNotificationPermission,
                onNavHostAction = onNavHostAction,
            )
        }
    }
}

/** Shows [route] alone: the frame's model keeps the way back, so the NavHost keeps no back stack. */
private fun navigateTo(navController: NavHostController, route: String) {
    // Nothing happens when the route is already shown or the graph has no such destination. For
    // example, ERROR_ROUTE does nothing in a graph without an ERROR node. The first check also
    // keeps a repeated route from being stacked again.
    if (navController.currentDestination?.route == route || navController.graph.findNode(route) == null) return
    // popUpTo the graph's id, inclusive, clears every entry, so the new route is the only one
    // left. Back is therefore handled by the frame's BackHandler, not by the NavHost.
    navController.navigate(route) {
        popUpTo(navController.graph.id) { inclusive = true }
        launchSingleTop = true
    }
}

/** Follows the frame's model: each change of it runs [navHostControllerFunc], which shows its screen. */
@Composable
fun MobileCoreStateComponent(viewModel: MobileMainFrameViewModel, navHostControllerFunc: () -> Unit) {
    val model by viewModel.uiModel.collectAsState()
    // The effect restarts only when the model value changes by equals, so an equal model does not
    // navigate twice. navHostControllerFunc reads the route itself when it runs.
    LaunchedEffect(model) { navHostControllerFunc() }
}

/**
 * A non-composable overload that takes an explicit composer. It is published under its own JVM
 * name so it does not clash with the composable one, and it passes the composable to
 * runComposable.
 */
@JvmName("MobileCoreStateComponentIn")
fun MobileCoreStateComponent(viewModel: MobileMainFrameViewModel, navHostControllerFunc: () -> Unit, composer: Composer, changed: Int) =
    runComposable(composer) { MobileCoreStateComponent(viewModel, navHostControllerFunc) }

/** A question with a confirm ([confirmRes]) and a "no" button; [onDismiss] also runs on a tap outside. */
@Composable
fun MobileBasePopup(onConfirm: () -> Unit, onDismiss: () -> Unit, title: String, text: String?, confirmRes: Int) {
    val localizator = LocalAppLocalizator.current
    // A tap outside or the back key calls onDismissRequest, so both run the same onDismiss as the
    // "no" button. The text slot is left out when text is null.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = appColors.surface.dark1,
        title = { TextTitle1B16Bold(text = title) },
        text = text?.let { { TextBodyB1Size14(text = it, color = appColors.textAndIcons.secondary) } },
        confirmButton = { TextButton(onClick = onConfirm) { TextLabel1S14(text = localizator.translateStringRes(confirmRes)) } },
        dismissButton = { TextButton(onClick = onDismiss) { TextLabel1S14(text = localizator.translateStringRes(R.string.no)) } },
    )
}

/** Asks for the notification permission while [isShow] holds; either answer closes it. */
@Composable
fun NotificationPermissionDialog(isShow: MutableState<Boolean>) {
    // Whatever the user answers, the result only closes the dialog; the grant itself is not
    // checked here.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isShow.value = false }
    val localizator = LocalAppLocalizator.current
    // "Allow" launches the system request and the dialog stays until the result comes back; "no"
    // closes it without asking.
    MobileBasePopup(
        { launcher.launch(Manifest.permission.POST_NOTIFICATIONS) },
        { isShow.value = false },
        localizator.translateStringRes(R.string.notification_permission_title),
        localizator.translateStringRes(R.string.notification_permission_text),
        R.string.allow,
    )
}

/** The dialog a phone screen handed to the frame (the crutch dialog controller's item), over everything. */
@Composable
fun CrutchDialogComponent() {
    val controller = LocalCrutchDialogController.current
    // With no item, no dialog is shown. A screen opens one by setting the controller's item and
    // closes it by setting null, as the catch-up dialog's buttons do.
    val item = controller.crutchDialogItem.value ?: return
    // The item supplies the dismiss handler, the content and whether the platform's default width
    // applies.
    androidx.compose.ui.window.Dialog(
        onDismissRequest = item.onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = item.usePlatformDefaultWidth),
    ) { item.dialogContent() }
}

@Composable
fun MobileAnnouncementsScreen(announcementsController: AnnouncementsController) {
    // A message shows while the controller holds one. The controller's close is passed as the
    // dismiss handler, and it leads to the view model's closeAnnouncement.
    announcementsController.message.value?.let { showInfoMessage(it, announcementsController.close) }
}

@Composable
fun TabletAnnouncementsScreen(announcementsController: AnnouncementsController) {
    // Behaves the same as MobileAnnouncementsScreen.
    announcementsController.message.value?.let { showInfoMessage(it, announcementsController.close) }
}

@Composable
fun LongOperationScreenNew() {
}

/** The confirmation toast at the bottom: the latest notification, hidden again after two seconds. */
@Composable
fun MobileNotification() {
    val notificationData = remember { mutableStateOf<NotificationDTO?>(null) }
    // The collector gets the notification state and is started once, in this composition's scope.
    val collector = remember { StbNotificationFlowCollector(notificationData) }
    LaunchedEffect(Unit) { collector(this) }
    // The effect is keyed on the value, so a new notification restarts the timer and the latest
    // one stays for a full two seconds. Setting null restarts the effect once more, and then it
    // does nothing.
    LaunchedEffect(notificationData.value) {
        if (notificationData.value != null) {
            delay(2000L)
            notificationData.value = null
        }
    }
    // Nothing is drawn while there is no notification.
    val dto = notificationData.value ?: return
    // The toast is centred at the bottom of the full area, 16dp from the edges.
    Box(modifier = Modifier.fillMaxSize().padding(appDimens.value16dp), contentAlignment = Alignment.BottomCenter) {
        Row(
            modifier = Modifier.background(appColors.surface.dark1, RoundedCornerShape(appDimens.value8dp)).padding(appDimens.value16dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
        ) {
            // The icon and text come from the notification's resource ids. The icon is decorative,
            // so it has no content description.
            Icon(painterResource(dto.iconRes), contentDescription = null, modifier = Modifier.size(appDimens.value24dp), tint = appColors.textAndIcons.primary)
            TextLabel1S14(text = LocalAppLocalizator.current.translateStringRes(dto.textRes))
        }
    }
}
