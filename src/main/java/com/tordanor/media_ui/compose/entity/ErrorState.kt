package com.tordanor.media_ui.compose.entity

import com.tordanor.media_ui.players.exo_media3.PlayerModel

/** The error the player screen shows, if any. */
sealed class ErrorState {
    data object NoError : ErrorState()

    /** Playback failed; the flags of [error] tell how to react. */
    data class PlayerError(val error: PlayerModel.PlayerState.ERROR) : ErrorState()

    /** The item's address could not be had. */
    data class UrlError(val message: String?) : ErrorState()
}
