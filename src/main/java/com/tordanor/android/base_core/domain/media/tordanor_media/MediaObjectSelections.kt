package com.tordanor.android.base_core.domain.media.tordanor_media

import com.tordanor.android.base_core.domain.media.Track

/**
 * What the user picked for an item while it played: audio and subtitle language, video quality,
 * and whether it was left playing or paused (null until the user paused or resumed).
 */
data class MediaObjectSelections(
    var audioLang: String? = null,
    var subLang: String? = null,
    var quality: Track? = null,
    var playWhenReady: Boolean? = null,
) {
    fun providePlayWhenReady(default: Boolean): Boolean = playWhenReady ?: default
}
