package com.tordanor.media_ui.players.exo_media3

import com.tordanor.android.base_core.domain.PlayerItemNew

/**
 * What the engine publishes about playback: the state and the item it belongs to.
 */
data class PlayerModel(
    val playerState: PlayerState = PlayerState.IDLE,
    val playerItem: PlayerItemNew? = null,
) {
    val isPlaying: Boolean get() = playerState == PlayerState.PLAYING

    sealed class PlayerState {
        data object IDLE : PlayerState()
        data object PREPEARING : PlayerState()
        data object PLAYING : PlayerState()
        data object STOPPED : PlayerState()
        data object ENDED : PlayerState()

        /**
         * A playback error as PlayerStateHelper.onError reports it; the flags tell the screen how
         * to react (pause, rebuild the view, clear the item's results, show a toast).
         */
        data class ERROR(
            val errorMessage: String?,
            val specialCode: Int?,
            val isCritical: Boolean = false,
            val isPause: Boolean = false,
            val isViewRecreate: Boolean = false,
            val isDeviceLocked: Boolean = false,
            val isClearContentResults: Boolean = false,
            val isNeedDisplayToast: Boolean = false,
            val onCellular: Boolean = false,
            val noNetworkEntity: Boolean = false,
        ) : PlayerState()
    }
}
