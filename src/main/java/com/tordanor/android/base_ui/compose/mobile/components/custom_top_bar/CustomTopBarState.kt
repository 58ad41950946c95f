package com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar

import com.tordanor.android.base_core.domain.NavigationItems
import kotlinx.collections.immutable.PersistentList

/** What the mobile top bar offers: its tabs ([actions]) and the one [selected]. */
data class CustomTopBarParams(
    val actions: PersistentList<NavigationItems>,
    val selected: NavigationItems,
)

/** The top bar as drawn: its params, whether it shows, and the logo (URL or drawable id) if any. */
data class CustomTopBarState(
    val params: CustomTopBarParams,
    val isVisible: Boolean,
    val icon: Any?,
)
