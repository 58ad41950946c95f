package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.NavigationItems

/**
 * A single shared instance whose navigation item is always GLOBAL_SETTINGS_AUTO_PLAY_CHANNEL.
 */
data object AutoPlayChannel : InternalGlobalStates(NavigationItems.GLOBAL_SETTINGS_AUTO_PLAY_CHANNEL)
