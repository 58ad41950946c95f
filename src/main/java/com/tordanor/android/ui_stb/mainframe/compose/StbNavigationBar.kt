/*
 * Builds the set-top box menu as either a vertical column or a horizontal row, and both fill with
 * the same buttons: the sections the app config enables, then exit. Whether the bar shows at all
 * comes from the nav-bar controller in the composition local. The bar's focus modifier reports
 * focus changes back to that controller, and the controller's state in turn decides whether the
 * bar stays shown. A section click hands its NavigationItems value to menuClick.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import kotlin.reflect.KFunction

/** The menu's sections, those the provider enables, with their titles. */
private fun menuItems(): List<Pair<NavigationItems, Int>> {
    // The config is read on every call, so each recomposition of MenuButtons rebuilds the list
    // from the current flags.
    val config = AppConfigProvider.config
    // listOfNotNull drops every entry whose takeIf failed, while HOME and SETTINGS always stay;
    // the list order is the button order. The guide and catch-up also need TV, so isEpgEnable true
    // with isTvEnable false leaves the guide out.
    return listOfNotNull(
        NavigationItems.HOME to R.string.stb_menu_home,
        (NavigationItems.TV_MAIN_SCREEN to R.string.stb_menu_tv).takeIf { config.isTvEnable },
        (NavigationItems.EPG to R.string.stb_menu_guide).takeIf { config.isTvEnable && config.isEpgEnable },
        (NavigationItems.CATCH_UP to R.string.stb_menu_catchup).takeIf { config.isTvEnable && config.isCatchUpEnable },
        (NavigationItems.MOVIE_MAIN to R.string.stb_menu_movies).takeIf { config.isMoviesEnable },
        (NavigationItems.TV_SHOW to R.string.stb_menu_tv_shows).takeIf { config.isTvShowEnable },
        (NavigationItems.LIVE_EVENTS_MAIN to R.string.stb_menu_live_events).takeIf { config.isLiveEventsEnable },
        (NavigationItems.PARTNER_PRODUCT to R.string.stb_menu_partners).takeIf { config.isPartnersProgramEnabled() },
        NavigationItems.SETTINGS to R.string.stb_menu_settings,
    )
}

/** The side menu (vertical setting): the sections, then exit. */
@Composable
fun StbNavigationBarVertical(menuClick: KFunction<Unit>, exit: () -> Unit) {
    // Returning before the Column means a hidden bar takes no space at all.
    if (!isBarShown()) return
    // The background comes before the padding so the colour covers the padded area, and barFocus
    // is last so the focus group wraps all the buttons.
    Column(
        modifier = Modifier.fillMaxHeight().background(appColors.background.constantDark).padding(16.dp).barFocus(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) { MenuButtons(menuClick, exit) }
}

/** The top menu (horizontal setting): the sections, then exit. */
@Composable
fun StbNavigationBarHorizontal(menuClick: KFunction<Unit>, exit: () -> Unit) {
    if (!isBarShown()) return
    // Same chain as the vertical bar, with half its padding.
    Row(
        modifier = Modifier.fillMaxWidth().background(appColors.background.constantDark).padding(8.dp).barFocus(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) { MenuButtons(menuClick, exit) }
}

/** Shown while the screen leaves the menu visible, or while the menu has focus. */
@Composable
private fun isBarShown(): Boolean = LocalNavBarController.current.navBarState.value.let { it.isVisibleByDefault || it.isFocused }

/** The menu tells its controller when it takes or loses focus. */
@Composable
private fun Modifier.barFocus(): Modifier {
    // The controller is read during composition and captured by the focus callback below.
    val controller = LocalNavBarController.current
    return focusGroup().onFocusChanged {
        // Focus moving between buttons inside the group keeps hasFocus true, so the controller is
        // updated only when the whole bar gains or loses focus.
        if (it.hasFocus != controller.getIsFocused()) controller.updateNavBarState(it.hasFocus, isNeedFocusContent = false)
    }
}

/**
 * The suppression covers the cast of menuClick.
 */
@Suppress("UNCHECKED_CAST")
@Composable
private fun MenuButtons(menuClick: KFunction<Unit>, exit: () -> Unit) {
    // menuClick must accept exactly one NavigationItems argument, because the cast does not check
    // its parameter type.
    val onItem = menuClick as (NavigationItems) -> Unit
    // Each button's lambda captures its own item, so a click reports that button's section.
    menuItems().forEach { (item, title) -> MenuButton(title) { onItem(item) } }
    // Exit is always last and calls exit directly rather than menuClick.
    MenuButton(R.string.stb_menu_exit, exit)
}

@Composable
private fun MenuButton(@StringRes title: Int, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        // title must be a string resource id, and the app localizator translates it.
        Text(LocalAppLocalizator.current.translateStringRes(title), color = appColors.textAndIcons.primary)
    }
}
