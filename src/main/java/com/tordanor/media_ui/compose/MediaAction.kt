package com.tordanor.media_ui.compose

import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject

/** What the player screen asks of its handler: transport keys, track choice, paging, ending. */
sealed class MediaAction {
    data object Play : MediaAction()
    data object Pause : MediaAction()
    data object PlayPause : MediaAction()
    data object PlayFromButton : MediaAction()
    data object PauseFromButton : MediaAction()
    data object Stop : MediaAction()
    data object Next : MediaAction()
    data object Prev : MediaAction()
    data object Back : MediaAction()
    data object ClickPaid : MediaAction()
    data object LoadNextPage : MediaAction()
    data object LoadPreviousPage : MediaAction()

    /** The item with this analytics id became the one on screen. */
    data class MediaSelect(val mediaAnalyticId: Any?) : MediaAction()

    /** A null track turns subtitles off. */
    data class SelectSubtitleTrack(val track: Track?) : MediaAction()

    /** A null track returns to automatic quality. */
    data class SelectVideoTrack(val track: Track?) : MediaAction()

    /** Playback of [tordanorMediaObject] reached its end. */
    data class Ended(val tordanorMediaObject: TordanorMediaObject?) : MediaAction()
}
