package com.tordanor.android.ui_mobile.compose

import com.tordanor.android.base_ui.mobile.base_controls.FollowLifecycle
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.main_frame.MainFrameStateConfig
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.components.MobileUnAvailableContentPopupDialog
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.partners.mobile.MobilePartnersProductViewModel
import com.tordanor.android.base_ui.partners.mobile.MobilePartnersScreen
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.mobile.MobileCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.mobile.compose.MobileCatchupPlayerScreen
import com.tordanor.android.catchup_ui.presentation.mobile.compose.MobileCatchupScreenBackAction
import com.tordanor.android.catchup_ui.presentation.mobile.compose.main.MobileCatchupsMainScreen
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgViewModel
import com.tordanor.android.epg_ui.presentation.mobile.compose.MobileEpgMainScreen
import com.tordanor.android.error_core.entity.ErrorAction
import com.tordanor.android.error_feature.presentation.mobile.MobileErrorViewModel
import com.tordanor.android.error_feature.presentation.stb.StbErrorScreen
import com.tordanor.android.live_events_ui.presentation.mobile.MobileLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsScreen
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel
import com.tordanor.android.login_ui.presentation.mobile.compose.LoginScreen
import com.tordanor.android.mainscreen_core.MainScreenAction
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreenComponent
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.compose.MobileSettingsScreen
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.ui_mobile.MobileMainFrameViewModel
import com.tordanor.android.tv_ui.presentation.mobile.compose.MobileChannelRefusal
import com.tordanor.android.tv_ui.presentation.mobile.compose.MobileTvScreen
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.MobileMoviesScreen
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.MobileTvShowsScreen
import com.tordanor.media_ui.compose.PlayerHost

/** The view models of the phone's screens: the activity's, built by the mobile main frame subcomponent. */
val LocalMobileViewModels = staticCompositionLocalOf<ViewModelProvider> { error("no mobile main frame") }

private typealias RouteContent = Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>

private fun NavGraphBuilder.route(name: String, content: RouteContent) =
    composable(name) { entry -> content.invoke(this, entry, currentComposer, 0) }

/**
 * The phone's root graph (the route table of the merged lambda class
 * `OnUndeliveredElementKt$bindCancellationFun$1`, classId 14): [exit] opens the exit popup,
 * [onNavHostAction] goes back inside the frame, [exitParent] leaves the app.
 */
fun NavGraphBuilder.mobileRootGraph(exit: () -> Unit, onNavHostAction: () -> Unit, exitParent: () -> Unit) {
    route("LOGIN", MobileScreenRouteContent(exit, onNavHostAction, 0))
    route("TV_MAIN_SCREEN", MobileScreenRouteContent(exit, onNavHostAction, 3))
    route("MOVIE_MAIN", MobileScreenRouteContent(exit, onNavHostAction, 4))
    route("TV_SHOW", MobileScreenRouteContent(exit, onNavHostAction, 5))
    route("EPG", MobileScreenRouteContent(exit, onNavHostAction, 6))
    route("HOME", MobileScreenRouteContent(exit, onNavHostAction, 7))
    composable("root") { entry -> MobileRootRouteContent.lambda_1(this, entry, currentComposer, 0) }
    route("SETTINGS", MobileScreenRouteContent(exit, onNavHostAction, 8))
    route("LIVE_EVENTS_MAIN", MobileScreenRouteContent(exit, onNavHostAction, 9))
    route("CATCH_UP", MobileScreenRouteContent(exit, onNavHostAction, 10))
    route("MY_LIST_MAIN", MobileListRouteContent(exit, 0))
    route("BUNDLE_LIST", MobileListRouteContent(exit, 2))
    route("PARTNER_PRODUCT", MobileListRouteContent(exit, 3))
    route("GLOBAL_SEARCH", MobileScreenRouteContent(exit, onNavHostAction, 1))
    route("ERROR", MobileScreenRouteContent(exit, exitParent, 2))
}

/** The root route's content: nothing, the frame leaves it for the first screen at once. */
object MobileRootRouteContent {
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(-1034587442, false) { _: AnimatedContentScope, _: NavBackStackEntry, _: Composer, _: Int -> }
}

/**
 * The content of the root graph's screen routes; [variant] picks the screen: 0 LOGIN, 1
 * GLOBAL_SEARCH, 2 ERROR, 3 TV_MAIN_SCREEN, 4 MOVIE_MAIN, 5 TV_SHOW, 6 EPG, 7 HOME, 8 SETTINGS, 9
 * LIVE_EVENTS_MAIN, 10 CATCH_UP. [firstAction] opens the exit popup; [secondAction] goes back in
 * the frame (ERROR: leaves the app).
 */
class MobileScreenRouteContent(
    private val firstAction: Function0<*>,
    private val secondAction: Function0<*>,
    private val variant: Int,
) : RouteContent {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        runComposable(composer) { Content() }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content() {
        val viewModels = LocalMobileViewModels.current
        when (variant) {
            0 -> {
                // The login fills the screen: no bottom bar; the screen it leaves for (after a re-login, any) has it again.
                val bottomBar = LocalBottomBarController.current
                bottomBar.ChangeCurrentVisibility(false)
                DisposableEffect(bottomBar) { onDispose { bottomBar.show() } }
                LoginScreen(viewModels[MobileLoginViewModel::class.java], firstAction as () -> Unit, currentComposer, 0)
            }
            4 -> MobileMoviesScreen(viewModels[MobileMoviesViewModel::class.java], secondAction as () -> Unit, currentComposer, 0)
            5 -> MobileTvShowsScreen(viewModels[MobileTvShowViewModel::class.java], secondAction as () -> Unit, currentComposer, 0)
            2 -> {
                // The frame's error goes to the use case before the screen's first action shows it; Exit leaves the app.
                val viewModel = viewModels[MobileErrorViewModel::class.java]
                (viewModels[MobileMainFrameViewModel::class.java].uiModel.value.domainState.stateConfig as? MainFrameStateConfig.Error)?.let { viewModel.onAction(ErrorAction.ShowErrorAction(it.errorModel)) }
                FollowLifecycle(viewModel)
                StbErrorScreen(viewModel, secondAction as () -> Unit)
            }
            3 -> MobileTvScreen(viewModels[MobileTvViewModel::class.java].also { FollowLifecycle(it) }, secondAction as () -> Unit)
            4 -> MobileMoviesScreen(viewModels[MobileMoviesViewModel::class.java], secondAction as () -> Unit, currentComposer, 0)
            5 -> MobileTvShowsScreen(viewModels[MobileTvShowViewModel::class.java], secondAction as () -> Unit, currentComposer, 0)
            6 -> {
                val viewModel = viewModels[MobileEpgViewModel::class.java]
                FollowLifecycle(viewModel)
                when (val state = viewModel.uiState.value) {
                    is EpgMainUiState.Content -> MobileEpgMainScreen(viewModel::onAction, state, false, {}, viewModel::onGridAction)
                    EpgMainUiState.Empty -> MobileNoContentDefault(isShowLogo = true)
                    else -> MobileCircularProgress()
                }
                // The access-list and payment popups that the guide's channel refusal hands to the dialog manager.
                MobileUnAvailableContentPopupDialog()
                // A channel the guide's view model held before the screen came (closed, or started in the TV tab) is not played again.
                PlayerHost(viewModel::mediaObjectStateFlow, onlyNew = true)
                // A refusal that came while the guide was away (the TV tab's) is not asked again here.
                remember(viewModel) { viewModel.dismissRefusal() }
                viewModel.refusalState.value?.let { refusal ->
                    val content = viewModel.uiState.value as? EpgMainUiState.Content
                    val refused = content?.items?.firstOrNull { it.tvChannel.id == refusal.channelId }?.tvChannel
                    MobileChannelRefusal(refusal.channelId, refused?.let { "${it.channel.channelNumber}. ${it.name}" } ?: "", refusal.gate, viewModel::dismissRefusal) { pin ->
                        if (PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(pin, refusal.channelId)) {
                            viewModel.dismissRefusal()
                            refused?.let { viewModel.onAction(EpgAction.PlayLive(it)) }
                        }
                    }
                }
            }
            7 -> {
                val viewModel = viewModels[MainScreenViewModel::class.java]
                // The home's model starts its work with the screen's lifecycle.
                FollowLifecycle(viewModel)
                // Rows shown before a log out or a profile switch (which clear the use case) are loaded again for the new session.
                LaunchedEffect(Unit) {
                    if (viewModel.uiState.value is MainScreenUiStateMain.Content && viewModel.mainScreenUseCase.model.source == null) viewModel.onAction(MainScreenAction.InitialAction())
                }
                MobileMainScreenComponent(viewModel, firstAction as () -> Unit)
            }
            8 -> MobileSettingsScreen(viewModels[MobileSettingsViewModel::class.java].also { FollowLifecycle(it) }, firstAction as () -> Unit)
            9 -> MobileLiveEventsScreen(viewModels[MobileLiveEventsViewModel::class.java])
            10 -> {
                val viewModel = viewModels[MobileCatchupViewModel::class.java]
                FollowLifecycle(viewModel)
                when (val state = viewModel.uiState.value) {
                    is CatchupMainUiState.Content -> MobileCatchupsMainScreen(state, viewModel::onAction, false)
                    CatchupMainUiState.Empty -> MobileNoContentDefault(isShowLogo = true)
                    is CatchupPlayerUiState.Content -> MobileCatchupPlayerScreen({ viewModel.onAction(it as CatchupAction) }, state, viewModel::onAction)
                    else -> MobileCircularProgress()
                }
                // The access-list and payment popups that the catch-up screen hands to the dialog manager.
                MobileUnAvailableContentPopupDialog()
                PlayerHost(viewModel::mediaObjectStateFlow)
                viewModel.refusalState.value?.let { refusal ->
                    val catchup = viewModel.useCase.model.selectedCatchup
                    val programme = viewModel.useCase.model.selectedProgram
                    MobileChannelRefusal(refusal.channelId, catchup?.catchupChannel?.name ?: "", refusal.gate, viewModel::dismissRefusal) { pin ->
                        if (PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(pin, refusal.channelId)) {
                            viewModel.dismissRefusal()
                            if (catchup != null && programme != null) viewModel.onAction(CatchupAction.SelectCatchupAction(catchup, programme, null))
                        }
                    }
                }
                val backAction = remember(viewModel) { MobileCatchupScreenBackAction(secondAction as () -> Unit, viewModel::onAction, viewModel.uiState) }
                BackHandler { backAction() }
            }
            else -> Unit
        }
    }
}

/** The content of the my-list (0), bundle list (2) and partner products (3) routes. */
class MobileListRouteContent(
    private val firstAction: Function0<*>,
    private val variant: Int,
) : RouteContent {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        runComposable(composer) { Content() }

    @Composable
    private fun Content() {
        when (variant) {
            3 -> MobilePartnersScreen(LocalMobileViewModels.current[MobilePartnersProductViewModel::class.java].also { FollowLifecycle(it) })
            // The screens join here as their files come into the build.
            else -> Unit
        }
    }
}
