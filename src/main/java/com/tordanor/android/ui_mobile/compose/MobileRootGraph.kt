package com.tordanor.android.ui_mobile.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.partners.mobile.MobilePartnersProductViewModel
import com.tordanor.android.base_ui.partners.mobile.MobilePartnersScreen
import com.tordanor.android.live_events_ui.presentation.mobile.MobileLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsScreen
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel
import com.tordanor.android.login_ui.presentation.mobile.compose.LoginScreen
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreenComponent
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.MobileMoviesScreen
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.MobileTvShowsScreen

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
    route("LOGIN", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(exit, onNavHostAction, 0))
    route("TV_MAIN_SCREEN", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(exit, onNavHostAction, 3))
    route("MOVIE_MAIN", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(exit, onNavHostAction, 4))
    route("TV_SHOW", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(exit, onNavHostAction, 5))
    route("EPG", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(exit, onNavHostAction, 6))
    route("HOME", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(exit, onNavHostAction, 7))
    composable("root") { entry -> `ComposableSingletons$MobileMainAppScreenKt`.lambda_1(this, entry, currentComposer, 0) }
    route("SETTINGS", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(exit, onNavHostAction, 8))
    route("LIVE_EVENTS_MAIN", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(exit, onNavHostAction, 9))
    route("CATCH_UP", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(exit, onNavHostAction, 10))
    route("MY_LIST_MAIN", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$10`(exit, 0))
    route("BUNDLE_LIST", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$10`(exit, 2))
    route("PARTNER_PRODUCT", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$10`(exit, 3))
    route("GLOBAL_SEARCH", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(exit, onNavHostAction, 1))
    route("ERROR", `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(exit, exitParent, 2))
}

/** The root route's content: nothing, the frame leaves it for the first screen at once. */
object `ComposableSingletons$MobileMainAppScreenKt` {
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(-1034587442, false) { _: AnimatedContentScope, _: NavBackStackEntry, _: Composer, _: Int -> }
}

/**
 * The content of the root graph's screen routes; [variant] picks the screen: 0 LOGIN, 1
 * GLOBAL_SEARCH, 2 ERROR, 3 TV_MAIN_SCREEN, 4 MOVIE_MAIN, 5 TV_SHOW, 6 EPG, 7 HOME, 8 SETTINGS, 9
 * LIVE_EVENTS_MAIN, 10 CATCH_UP. [firstAction] opens the exit popup; [secondAction] goes back in
 * the frame (ERROR: leaves the app).
 */
class `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$1`(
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
                // The login fills the screen: no bottom bar.
                LocalBottomBarController.current.ChangeCurrentVisibility(false)
                LoginScreen(viewModels[MobileLoginViewModel::class.java], firstAction as () -> Unit, currentComposer, 0)
            }
            4 -> MobileMoviesScreen(viewModels[MobileMoviesViewModel::class.java], secondAction as () -> Unit, currentComposer, 0)
            5 -> MobileTvShowsScreen(viewModels[MobileTvShowViewModel::class.java], secondAction as () -> Unit, currentComposer, 0)
            7 -> {
                val viewModel = viewModels[MainScreenViewModel::class.java]
                // The home's model starts its work with the screen's lifecycle.
                val lifecycle = LocalLifecycleOwner.current.lifecycle
                DisposableEffect(lifecycle, viewModel) {
                    lifecycle.addObserver(viewModel)
                    onDispose { lifecycle.removeObserver(viewModel) }
                }
                MobileMainScreenComponent(viewModel, firstAction as () -> Unit)
            }
            9 -> MobileLiveEventsScreen(viewModels[MobileLiveEventsViewModel::class.java])
            // The other screens join here as their files come into the build.
            else -> Unit
        }
    }
}

/** The content of the my-list (0), bundle list (2) and partner products (3) routes. */
class `MobileMainAppScreenKt$MobileMainAppScreen$3$1$2$1$2$3$1$10`(
    private val firstAction: Function0<*>,
    private val variant: Int,
) : RouteContent {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) =
        runComposable(composer) { Content() }

    @Composable
    private fun Content() {
        when (variant) {
            3 -> MobilePartnersScreen(LocalMobileViewModels.current[MobilePartnersProductViewModel::class.java])
            // The screens join here as their files come into the build.
            else -> Unit
        }
    }
}
