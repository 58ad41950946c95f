package com.tordanor.media_ui.players.exo_media3

import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.upstream.DefaultAllocator

/**
 * The player's buffering policy: media3's default buffer durations over the given allocator, and
 * a back buffer kept from the keyframe so short seeks back need no reload.
 */
class CustomLoadControl(allocator: DefaultAllocator) : DefaultLoadControl(
    allocator,
    DEFAULT_MIN_BUFFER_MS,
    DEFAULT_MAX_BUFFER_MS,
    DEFAULT_BUFFER_FOR_PLAYBACK_MS,
    DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
    DEFAULT_TARGET_BUFFER_BYTES,
    DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS,
    BACK_BUFFER_MS,
    true,
) {
    companion object {
        const val BACK_BUFFER_MS = 10_000
    }
}
