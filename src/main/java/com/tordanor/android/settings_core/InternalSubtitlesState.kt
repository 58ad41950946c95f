/*
 * Each subtitles settings step is bound to one fixed navigation item, which
 * InternalGlobalStates.Subtitles passes up as its own.
 */
package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.NavigationItems

/**
 * Unlike in InternalGlobalStates, navigationItem is non-null here, so every subtitles step, Main
 * included, names a screen.
 */
sealed class InternalSubtitlesState(val navigationItem: NavigationItems) {
    data object Main : InternalSubtitlesState(NavigationItems.SUBTITLES_SETTINGS_MAIN)

    data object CustomSubs : InternalSubtitlesState(NavigationItems.SUBTITLES_CUSTOM_SETTINGS)

    data object Lang : InternalSubtitlesState(NavigationItems.SUBTITLES_SETTINGS_LANG)

    data object TextColor : InternalSubtitlesState(NavigationItems.SUBTITLES_SETTINGS_TEXT_COLOR)

    data object TextSize : InternalSubtitlesState(NavigationItems.SUBTITLES_SETTINGS_TEXT_SIZE)

    data object Background : InternalSubtitlesState(NavigationItems.SUBTITLES_SETTINGS_BACKGROUND)
}
