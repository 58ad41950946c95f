/*
 * Supplies a fallback bar controller to composition and decides, per navigation item, whether the
 * top bar is enabled.
 */
@file:JvmName("TopAppBarControllerKt")

package com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems

val LocalTopBarController: ProvidableCompositionLocal<TopAppBarController> = compositionLocalOf {
    // Built with no params source and no scope, so it never collects and keeps its initial state.
    TopAppBarController(null, null)
}

fun isTopBarEnable(navItem: NavigationItems) = when (navItem) {
    NavigationItems.HOME -> true
    // Either content flag turns the bar on for both screens here; items not listed return false.
    NavigationItems.MOVIE_MAIN, NavigationItems.TV_SHOW -> {
        AppConfigProvider.config.isTvShowEnable || AppConfigProvider.config.isMoviesEnable
    }
    NavigationItems.TV_MAIN_SCREEN, NavigationItems.LIVE_EVENTS_MAIN -> {
        AppConfigProvider.config.isTvEnable || AppConfigProvider.config.isLiveEventsEnable
    }
    else -> false
}
