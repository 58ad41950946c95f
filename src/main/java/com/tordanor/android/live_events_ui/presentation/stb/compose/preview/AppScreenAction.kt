package com.tordanor.android.live_events_ui.presentation.stb.compose.preview

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.live_events_ui.presentation.stb.compose.preview.FullScreenState.Player
import com.tordanor.android.base_core.domain.live_events.LiveEvent

/** The screen a preview's button opens over the whole screen. */
enum class FullScreenState { Player }

/** What the live-events preview pager asks of its screen. */
sealed class AppScreenAction : Action {
    /** Opens [fullScreenState] (the [Player]) on [item] of the row of [type]. */
    data class ShowScreen(val fullScreenState: FullScreenState, val item: LiveEvent, val type: SourceDataType) : AppScreenAction()

    /** The page of [item] became the selected one. */
    data class ChangeCurrentAsset(val item: LiveEvent) : AppScreenAction()
}
