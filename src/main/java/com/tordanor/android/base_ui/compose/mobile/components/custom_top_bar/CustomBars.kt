package com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

// The phone main frame's bars. Choosing a tab or an item asks the main frame to navigate there.

private fun navigateTo(onAction: (Action) -> Unit, from: NavigationItems?, to: NavigationItems) {
    // The shown section's own item leaves it as it is (nothing to go back to, no feature cleared).
    if (from != to) onAction(BrainAction.NavigateAction(fromScreen = from, forceToScreen = null, toScreen = to, args = null))
}

@Composable
private fun BarItem(item: NavigationItems, isSelected: Boolean, onClick: () -> Unit) {
    TextLabel1S14(
        text = item.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() },
        modifier = Modifier.clickable(onClick = onClick).padding(appDimens.value8dp),
        color = if (isSelected) appColors.textAndIcons.primary else appColors.textAndIcons.secondary,
    )
}

/** The top bar: the app's logo and, on the screens that have them, the section tabs. */
@Composable
fun CustomTopBarComponent(modifier: Modifier = Modifier, onAction: (Action) -> Unit) {
    val state = LocalTopBarController.current.topBarState.value
    if (!state.isVisible && !isTopBarEnable(state.params.selected)) return
    Row(
        modifier = modifier.fillMaxWidth().height(appDimens.value56dp).padding(horizontal = appDimens.value16dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
    ) {
        val icon = state.icon
        if (icon != null) {
            val dto = if (icon is Int) LogoUrlDto(icon) else LogoUrlDto(icon.toString())
            ImageCoilComponent(modifier = Modifier.height(appDimens.value32dp), dto = dto)
        }
        if (isTopBarEnable(state.params.selected)) {
            state.params.actions.forEach { tab ->
                BarItem(tab, tab == state.params.selected) { navigateTo(onAction, state.params.selected, tab) }
            }
        }
    }
}

/** The bottom bar: the app's sections that the server enabled. */
@Composable
fun CustomBottomBarComponent(modifier: Modifier = Modifier, onAction: (Action) -> Unit) {
    if (!LocalBottomBarController.current.isVisible.value) return
    val config = AppConfigProvider.config
    val items = buildList {
        add(NavigationItems.HOME)
        if (config.isTvEnable || config.isLiveEventsEnable) add(NavigationItems.TV_MAIN_SCREEN)
        // The guide and catch-up routes of the root graph, which no top bar pair holds.
        if (config.isTvEnable && config.isEpgEnable) add(NavigationItems.EPG)
        if (config.isTvEnable && config.isCatchUpEnable) add(NavigationItems.CATCH_UP)
        if (config.isMoviesEnable || config.isTvShowEnable) add(NavigationItems.MOVIE_MAIN)
        // The profile item: the settings.
        add(NavigationItems.SETTINGS)
    }
    val selected = LocalTopBarController.current.topBarState.value.params.selected
    // The item of a pair's second screen is its first one's.
    val tab = when (selected) {
        NavigationItems.TV_SHOW -> NavigationItems.MOVIE_MAIN
        NavigationItems.LIVE_EVENTS_MAIN -> NavigationItems.TV_MAIN_SCREEN
        else -> selected
    }
    Row(
        modifier = modifier.fillMaxWidth().height(appDimens.value56dp).background(appColors.surface.dark),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        // A pair's item opens the first of its screens that the server enabled.
        fun NavigationItems.enabled() = when {
            this == NavigationItems.TV_MAIN_SCREEN && !config.isTvEnable -> NavigationItems.LIVE_EVENTS_MAIN
            this == NavigationItems.MOVIE_MAIN && !config.isMoviesEnable -> NavigationItems.TV_SHOW
            else -> this
        }
        items.forEach { item -> BarItem(item, item == tab) { navigateTo(onAction, selected, item.enabled()) } }
    }
}
