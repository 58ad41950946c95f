package com.tordanor.media_ui.compose.stb

import com.tordanor.media_ui.compose.PlayerStateHandler

/**
 * The seek callback a handler gives its seek bar controllers: (position, by user) seeks the
 * handler's player. [classId] tells which handler built it (1: the picture-in-picture one); every
 * id seeks the same way.
 */
class StbPlayerStateHandlerOnSeek(
    private val handler: PlayerStateHandler,
    private val classId: Int,
) : (Long, Boolean) -> Unit {
    override fun invoke(position: Long, byUser: Boolean) {
        handler.seekTo(position.toInt())
    }
}
