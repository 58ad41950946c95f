/*
 * Picks one set-top-box screen from a fixed integer route id and renders it with its view model.
 * On each composition, the matching branch gets its view model from the navigation back stack
 * entry's store, using the injected factory. It registers that view model as an observer of the
 * current composition lifecycle and then passes it to the screen composable. Any id outside 0 to
 * 10 falls through to the live events screen.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import com.tordanor.android.base_ui.bundles.compose.StbBundlesListScreen
import com.tordanor.android.base_ui.bundles.stb.StbBundleViewModel
import com.tordanor.android.base_ui.global_search.compose.StbGlobalSearchScreen
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel
import com.tordanor.android.base_ui.partners.compose.StbPartnersScreen
import com.tordanor.android.base_ui.partners.stb.StbPartnersProductViewModel
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.stb.compose.StbCatchupScreen
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import com.tordanor.android.epg_ui.presentation.stb.compose.StbEpgScreen
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsScreen
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.StbMainScreen
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel
import com.tordanor.android.my_list_ui.stb.compose.StbMyListScreen
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsScreen
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.tv_ui.presentation.stb.compose.StbTvScreen
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.StbMoviesScreen
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.StbTvShowsScreen

/**
 * Both constructor values are fixed for the instance's life. So one instance always shows the same
 * screen, and every branch builds its view model through the same factory.
 */
class MainAppScreenRoute(private val viewModelFactory: ViewModelProvider.Factory, private val routeId: Int) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The mapping is 0 EPG, 1 catchup, 2 my list, 3 bundles, 4 search, 5 TV, 6 movies, 7 TV
        // shows, 8 partners, 9 main, 10 settings. Because routeId is a val, recomposition always
        // re-enters the same branch.
        when (routeId) {
            0 -> {
                // Keying the provider on the back stack entry's store means the factory creates
                // the view model only on the first request for this class. Later recompositions
                // get the same instance until that entry's store is cleared.
                val epgVM = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbEpgViewModel::class.java]
                // addObserver takes a LifecycleObserver, so each view model class used here must
                // implement it. This registration runs every time the branch composes, not once.
                LocalLifecycleOwner.current.lifecycle.addObserver(epgVM)
                StbEpgScreen(viewModel = epgVM)
            }

            1 -> {
                // This follows the same get, observe, render order as every other branch. The view
                // model must exist before the screen receives it.
                val catchupVM = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbCatchupViewModel::class.java]
                LocalLifecycleOwner.current.lifecycle.addObserver(catchupVM)
                StbCatchupScreen(viewModel = catchupVM)
            }

            2 -> {
                val myListViewModel = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbMyListViewModel::class.java]
                LocalLifecycleOwner.current.lifecycle.addObserver(myListViewModel)
                StbMyListScreen(viewModel = myListViewModel)
            }

            3 -> {
                // StbBundleViewModel is stored under a generic name; the screen it feeds is the
                // bundles list.
                val viewModel = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbBundleViewModel::class.java]
                LocalLifecycleOwner.current.lifecycle.addObserver(viewModel)
                StbBundlesListScreen(viewModel = viewModel)
            }

            4 -> {
                val searchViewModel = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbGlobalSearchViewModel::class.java]
                LocalLifecycleOwner.current.lifecycle.addObserver(searchViewModel)
                StbGlobalSearchScreen(viewModel = searchViewModel)
            }

            5 -> {
                val tvViewModel = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbTvViewModel::class.java]
                LocalLifecycleOwner.current.lifecycle.addObserver(tvViewModel)
                StbTvScreen(viewModel = tvViewModel)
            }

            6 -> {
                val moviesViewModel = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbMoviesViewModel::class.java]
                LocalLifecycleOwner.current.lifecycle.addObserver(moviesViewModel)
                StbMoviesScreen(viewModel = moviesViewModel)
            }

            7 -> {
                val tvShowViewModel = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbTvShowViewModel::class.java]
                LocalLifecycleOwner.current.lifecycle.addObserver(tvShowViewModel)
                StbTvShowsScreen(viewModel = tvShowViewModel)
            }

            8 -> {
                // Route 8 pairs the partners product view model with the partners screen.
                val productViewModel = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbPartnersProductViewModel::class.java]
                LocalLifecycleOwner.current.lifecycle.addObserver(productViewModel)
                StbPartnersScreen(viewModel = productViewModel)
            }

            9 -> {
                // The main screen follows the same store scoping, so returning to a retained entry
                // reuses its existing view model.
                val mainViewModel = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbMainViewModel::class.java]
                LocalLifecycleOwner.current.lifecycle.addObserver(mainViewModel)
                StbMainScreen(viewModel = mainViewModel)
            }

            10 -> {
                // Settings state survives recomposition because it lives in the entry's store
                // rather than in composition.
                val settingsViewModel = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbSettingsViewModel::class.java]
                LocalLifecycleOwner.current.lifecycle.addObserver(settingsViewModel)
                StbSettingsScreen(viewModel = settingsViewModel)
            }

            else -> {
                // This is the fallback for every id not matched above. For example, routeId 11 or
                // -1 both land here and show live events.
                val liveEventsVM = ViewModelProvider(backStackEntry.viewModelStore, viewModelFactory)[StbLiveEventsViewModel::class.java]
                LocalLifecycleOwner.current.lifecycle.addObserver(liveEventsVM)
                // As in the other branches, the screen gets the view model already registered with
                // the lifecycle on the line above.
                StbLiveEventsScreen(viewModel = liveEventsVM)
            }
        }
    }
}
