/*
 * Only AutoPlayChannel and Subtitles carry a navigation item; Subtitles nests a subtitles step, so
 * two levels together describe one screen.
 */
package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.NavigationItems

/** The inner steps of the global (interface) settings screen; some name their navigation item. */
sealed class InternalGlobalStates(val navigationItem: NavigationItems? = null) {
    data object Main : InternalGlobalStates()

    data object Language : InternalGlobalStates()

    data object Audio : InternalGlobalStates()

    data object NetworkDetails : InternalGlobalStates()

    data object MainMenuOrientation : InternalGlobalStates()

    data object TimeFormat : InternalGlobalStates()

    data object AutoPlayChannel : InternalGlobalStates(NavigationItems.GLOBAL_SETTINGS_AUTO_PLAY_CHANNEL)

    /**
     * The navigation item is taken from the nested step whenever one is built or copied:
     * Subtitles(InternalSubtitlesState.Lang) reports SUBTITLES_SETTINGS_LANG, and the default
     * reports SUBTITLES_SETTINGS_MAIN.
     */
    data class Subtitles(
        val internalSubtitlesState: InternalSubtitlesState = InternalSubtitlesState.Main,
    ) : InternalGlobalStates(internalSubtitlesState.navigationItem)
}
