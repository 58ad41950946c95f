package com.tordanor.media_ui.cast

/** Where the hand-over of playback to a cast device stands. */
enum class CastDeviceState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
}
