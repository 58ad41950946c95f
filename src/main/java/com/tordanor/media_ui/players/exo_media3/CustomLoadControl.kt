package com.tordanor.media_ui.players.exo_media3

import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.upstream.DefaultAllocator

/**
 * The player's buffering policy: media3's default buffer durations over the given allocator, and
 * a back buffer kept from the keyframe so short seeks back need no reload.
 */
class CustomLoadControl(allocator: DefaultAllocator) : LoadControl by DefaultLoadControl.Builder()
    .setAllocator(allocator)
    .setBackBuffer(BACK_BUFFER_MS, true)
    .build() {

    companion object {
        const val BACK_BUFFER_MS = 10_000
    }
}
